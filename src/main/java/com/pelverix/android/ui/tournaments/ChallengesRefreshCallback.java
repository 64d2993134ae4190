package com.pelverix.android.ui.tournaments;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.challenges.ChallengeListResult;
import com.pelverix.android.challenges.ChallengesService;
import com.pelverix.android.challenges.ServiceResult;

/**
 * The callback which should be called once we've got an answer from the server for our
 * challenges request.
 */
final class ChallengesRefreshCallback implements ChallengesService.RefreshCallback {
	
	/**
	 * Pointer to the fragment for which we're loading the challenges.
	 */
	final ChallengesFragment fragment;
	
	/**
	 * Whether we're invoked as a result of a pull-to-refresh.
	 */
	final boolean isPullToRefresh;
	
	/**
	 * Ctor.
	 * 
	 * @param fragment The fragment for which we're loading the challenges.
	 * @param isPullToRefresh Whether we're invoked as a result of a pull-to-refresh.
	 */
	ChallengesRefreshCallback(ChallengesFragment fragment, boolean isPullToRefresh) {
		this.fragment = fragment;
		// When true, no progress dialog was shown and none is hidden.
		this.isPullToRefresh = isPullToRefresh;
	}

	/**
	 * Updates the list.
	 */
	@Override
	public final void onRefreshCompleted(final ServiceResult result) {
		// Type cast to arrive at the list associated with the result.
		final ChallengeListResult list = (ChallengeListResult) result;

        // Clear current data.
        this.fragment.adapter.clearChallenges();

        // Re-fill the new data.
      	if (list != null) {
      		// A null result leaves the list cleared, so the empty view is shown.
      		this.fragment.adapter.addChallenges(list.getChallenges());
      	}

      	// Handle the case in which the list is empty.
  		if (this.fragment.adapter.getCount() == 0) {
  			// This visibility pairing is what onRefresh checks to choose its analytics event.
  			this.fragment.listView.setVisibility(View.INVISIBLE);
  			this.fragment.emptyView.setVisibility(View.VISIBLE);
  			
  			Analytics.logEvent("NPA_CHALLENGES_EMPTY_VIEW_DISPLAYED");
  		} else {
  			this.fragment.listView.setVisibility(View.VISIBLE);
  			this.fragment.emptyView.setVisibility(View.INVISIBLE);
  		}

      	// Stop pull to refresh.
      	this.fragment.refreshLayout.setRefreshing(false);
      	
      	// Hide the progress bar in case we've updated not by pull-to-refresh.
      	this.fragment.refreshInProgress = false;
      	// The flag is cleared first so a new load can start right away.
      	if (!this.isPullToRefresh) {
      		this.fragment.hideProgress();
      	}
	}

	@Override
	public final void onRefreshFailed() {
		// Stop pull to refresh.
		this.fragment.refreshLayout.setRefreshing(false);
		// On failure the current list and empty-view state are kept as they are; only the loading
		// indicators stop.
		this.fragment.refreshInProgress = false;
      	if (!this.isPullToRefresh) {
      		this.fragment.hideProgress();
      	} 
	}
	
}
