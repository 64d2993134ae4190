package com.pelverix.android.ui.tournaments;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.ui.profile.ProfileLoader;

/**
 * An implementation for handling click on each item of the list.
 */
final class ResultsItemClickListener implements View.OnClickListener {

	/**
	 * The fragment which this listener is part of.
	 */
	final ResultsFragment fragment;
	
	/**
	 * Ctor.
	 */
	ResultsItemClickListener(final ResultsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view) {
		// Get the clicked object.
		final int position = this.fragment.listView.getPositionForView(view);
		// The list position indexes the adapter directly. That works because no header views are
		// added, and the ads footer comes after the items.
		final TournamentResultPlayerItem item = (TournamentResultPlayerItem) this.fragment.resultsAdapter.getItem(position);
		
		// Notify the fragment that a player was tapped.
		this.fragment.onPlayerTapped(item.userId);
		
		// Present a loading dialog.
		this.fragment.showProgress(R.string.np__string_service_status_loading_label_key);
		
		// Load the profile of the tapped player.
		ProfileLoader.loadProfile(item.userId, this.fragment, new PlayerProfileCallback(this));
	}
}
