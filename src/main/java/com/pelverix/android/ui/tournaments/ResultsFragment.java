package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelverix.android.R;
import com.pelverix.android.ads.AdsManager;
import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.ui.ads.NPNativeAdsView;
import com.pelverix.android.ui.base.BaseFragment;
import com.pelverix.android.ui.login.LoginPrompt;
import com.pelverix.android.ui.stream.GamestreamPostDialog;

import java.util.List;

/**
 * A base class for the results view.
 */
public abstract class ResultsFragment extends BaseFragment {
	
	/**
	 * The adapter which backs the results list.
	 */
	final ResultsListAdapter resultsAdapter;
	
	/**
	 * The list view which displays that results.
	 */
	ListView listView;
	
	/**
	 * The play again button.
	 */
	private NPButton playAgainButton;
	
	/**
	 * The native ads view shown as the footer of the list.
	 */
	NPNativeAdsView adsView;
	
	/**
	 * Called when a player in the results list is tapped.
	 * @param userId The user ID of the tapped player.
	 */
	protected abstract void onPlayerTapped(final String userId);
	
	/**
	 * Adds the menu.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// The post button inflated here is the item that setOptionsMenuVisible and
		// onOptionsItemSelected look for.
		inflater.inflate(R.menu.np__menu_results_action_bar, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Adds the options menu to the action bar as needed.
	 */
	@Override
	protected final void setOptionsMenuVisible(final Menu menu, final boolean isOptionsMenuVisible) {
		// findItem returns null when the post item was not inflated.
		final MenuItem postButton = menu.findItem(R.id.np__results_action_bar_post_button);
		if (postButton != null) {
			postButton.setVisible(isOptionsMenuVisible);
		}
	}

	/**
	 * Handles the post and the "back" button presses.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean isConsumed;
		final int itemId = item.getItemId();
		if (itemId == R.id.np__results_action_bar_post_button) {
			// Send the right event.
			Analytics.logEvent("NPA_TOURNAMENT_RESULTS_POST_PRESSED");
			
			// Decide whether the user is signed in or not.
			AuthManager.getInstance();
			// Signed-in users open the post dialog directly. Others get a sign-in prompt, and
			// PostChoiceListener opens the dialog only on an OK result.
			if (AuthManager.isSignedIn()) {
				// Open the gamestream post dialog.
				final GamestreamPostDialog fragment = new GamestreamPostDialog();
				this.openDialog(fragment, "GamestreamPost", null);
			} else {
				LoginPrompt.show(LoginPrompt.Reason.POST, this, new PostChoiceListener(this));
			}
			
			isConsumed = true;
		} else if (itemId == android.R.id.home) {
			// Notify of that back button pressed.
			this.getActivity().onBackPressed();
			// The action bar home (up) button behaves like the system back button.
			isConsumed = true;
		} else {
			isConsumed = super.onOptionsItemSelected(item);	
		}
		
		return isConsumed;
	}
	
	/**
	 * Used to load the native ads when we're about to show the screen.
	 */
	@Override
	protected void onScreenShown() {
		// Set up and load the ads.
		AdsManager.getInstance().loadAds(new ResultsAdsCallback(this));
	}
	
	/**
	 * Used to send the view impression event to the server. We actually send the event as we're closing the screen.
	 */
	@Override
	protected void onScreenHidden() {
		// See if we have any promo ads to report on.
		if (adsView != null) {
			// Impressions are reported on hide, and only for ads that actually loaded into the
			// footer.
			final List<NPNativeAdItem> ads = adsView.getAdItems();
			if ((ads != null) && !(ads.isEmpty())) {
				// Report to the server
				AdsManager.getInstance().reportImpressions(ads, NPAdClickContext.GAME_RESULTS, AdsManager.AdPlacement.GENERAL);
			}
		}
	}
	
	/**
	 * @return Whether the scores should be visible.
	 */
	protected abstract boolean canPlayAgain();
	
	/**
	 * Inflate the results layout and gives it to the base class.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
	Bundle savedInstanceState) {
        // Subclasses call this first and then read getPlayAgainButton, which stays null until this
        // has run.
        final View v = inflater.inflate(R.layout.np__fragment_tournament_results, container, false);

        this.playAgainButton = (NPButton) v.findViewById(R.id.np__tournament_results_play_again_button);
        
        this.listView = (ListView) v.findViewById(R.id.np__tournament_results_list);
        
        // Set the listener for the items of the results list.
        this.resultsAdapter.setOnItemClickListener(new ResultsItemClickListener(this));
        
        // Set the footer content of the list. In our case it would live the ads view.
        this.adsView = new NPNativeAdsView(this.getActivity());
        // getSubtitle is called here, during view creation, so subclasses must be able to answer
        // once the fragment has its activity.
        adsView.setTitle(this.getSubtitle());
        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView after an adapter is set.
        this.listView.addFooterView(adsView);
        this.listView.invalidate();
        
        // The adapter comes from the constructor, so it outlives any single view and keeps its
        // items across view recreation.
        this.listView.setAdapter(this.resultsAdapter);
        
        // The inflated layout is passed as the container to the base class.
        return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}
	
	@Override
	protected final boolean hasActionBarMenu() {
		return true;
	}
	
	/**
	 * @return The subtitle in the action bar.
	 */
	protected abstract String getSubtitle();
	
	/**
	 * Ctor.
	 */
	public ResultsFragment() {
		// The adapter is built with the application context because the fragment has no activity
		// yet while it is being constructed.
		this.resultsAdapter = new ResultsListAdapter(AppContext.getInstance().getContext(), new ResultsCanPlayAgainCallback(this));
	}
	
	@Override
	protected final int getActionBarIcon() {
		return R.drawable.np__action_bar_icon_padding;
	}
	
	/**
	 * @return true, always.
	 */
	@Override
	protected final boolean isHomeAsUpEnabled() {
		return true;
	}
	
	/**
	 * Returns the playAgainButton member.
	 * 
	 * @return The play again button.
	 */
	protected final NPButton getPlayAgainButton() {
		// This returns null until onCreateView has run, and null if the layout lacks the button.
		return this.playAgainButton;
	}
	
	/**
	 * Returns the resultsAdapter member.
	 * 
	 * @return The adapter which backs the results list.
	 */
	protected final ResultsListAdapter getResultsAdapter() {
		return this.resultsAdapter;
	}
	
}
