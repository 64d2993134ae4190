package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.challenges.ChallengesService;
import com.pelverix.android.common.text.LocalizedStrings;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.base.BaseFragment;
import com.pelverix.android.ui.invite.InviteFriendsDialog;

/**
 * Represents a fragment the displays a list of all the pending/completed challenges for the user.
 */
public final class ChallengesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Represents the state of the results fragment.
	 */
	public enum ScreenType {
		/**
		 * Default leaves the screen on the challenges list.
		 */
		Default,
		/**
		 * Results makes onCreateView push an ActiveResultsFragment on top of the list.
		 */
		Results,
	}
	
	/**
	 * The list view which displays the received challenges.
	 */
	ListView listView;
	
	/**
	 * Back the challenges list view.
	 */
	ChallengeListAdapter adapter;
	
	/**
	 * The refresh layout which allows to Pull-to-refresh.
	 */
	SwipeRefreshLayout refreshLayout;
	
	/**
	 * Set to true when there is a refresh in progress.
	 */
	boolean refreshInProgress = false;

	/**
	 * The content to display when there are no challenges.
	 */
	View emptyView;
	
	/**
	 * Creates the arguments {@link Bundle} for this screen based on the given values.
	 * @param screenType The type of screen to display by default.
	 * @param game The game for which to display the results. Can be null.
	 * @param args The arguments {@link Bundle} for this screen.
	 * @return The given arguments {@link Bundle}.
	 */
	public static Bundle createArguments(final ScreenType screenType, final TournamentGame game, final Bundle args) {
		// Null values are left out of the bundle, so onCreateView's containsKey checks fail and
		// the screen stays on the list. The same bundle is filled and returned, so args must not
		// be null.
		if (screenType != null) {
			args.putSerializable("screen_type", screenType);
		}
		if (game != null) {
			args.putSerializable("tournamentGame", game);
		}
		return args;
	}
	
	/**
	 * Loads the challenges.
	 */
	private void loadChallenges(final boolean isForce, final boolean isPullToRefresh) {
		// Drops a second request while one is in flight, for example a pull-to-refresh during the
		// first load. Only ChallengesRefreshCallback clears the flag, on completion or on failure.
		if (this.refreshInProgress) {
			return;
		}

		this.refreshInProgress = true;
		// A pull-to-refresh already shows the swipe spinner, so the progress dialog is only for
		// other loads. The callback hides it under the same condition.
		if (!isPullToRefresh) {
			this.showProgress(R.string.np__string_service_status_loading_label_key);
		}
		Analytics.logEvent("NPA_CHALLENGES_REFRESH_REQUEST");
		// Refresh the challenges.
		ChallengesService.getInstance().refresh(isForce, new ChallengesRefreshCallback(this, isPullToRefresh));
	}
	
	/**
	 * @return The name of the fragment in the back stack.
	 */
	@Override
	protected final String getBackStackName() {
		return "Challenges";
	}

	/**
	 * @return true, always.
	 */
	@Override
	protected final boolean hasActionBarMenu() {
		return true;
	}

	/**
	 * @return The title for this screen.
	 */
	@Override
	protected final String getScreenTitle() {
		return LocalizedStrings.get(this.getActivity(), R.string.np__string_service_tab_bar_title_challenges_key);
	}

	/**
	 * @return The resource id of the drawable to display as the icon on the action bar.
	 */
	@Override
	protected final int getActionBarIcon() {
		return R.drawable.np__ic_action_bar_logo;
	}
	
	/**
	 * Used to hide/show the invite friends button as needed.
	 */
	@Override
	protected final void setOptionsMenuVisible(final Menu menu, final boolean isOptionsMenuVisible) {
		 // findItem returns null if the menu was not inflated from the challenges menu resource,
		 // so the item is checked first.
		 final MenuItem inviteFriendsButton = menu.findItem(R.id.np__challenges_action_bar_invite_friends_button);
		 if (inviteFriendsButton != null) {
			 inviteFriendsButton.setVisible(isOptionsMenuVisible);
		 }
	}
	
	/**
	 * Doesn't do anything.
	 */
	@Override
	protected final void onScreenHidden() {
	}

	/**
	 * Used to load the content of this screen.
	 */
	@Override
	public final void onScreenShown() {
		// Showing the screen never forces a reload. Only onRefresh passes isForce true.
		Analytics.logEvent("NPA_CHALLENGES_DISPLAYED");
		
		// Load the content of this tab.
		this.loadChallenges(false, false);
	}

	/**
	 * Adds the menu.
	 */
	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// This inflates the invite item that setOptionsMenuVisible and onOptionsItemSelected look
		// up by id.
		inflater.inflate(R.menu.np__menu_challenges_action_bar, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * @see com.pelverix.android.ui.base.BaseFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
	Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.np__fragment_tab_challenges, container, false);
		
		this.listView = (ListView) v.findViewById(R.id.np__challenges_list);
		this.adapter = new ChallengeListAdapter(this.getActivity());
		// Taps are wired through the adapter, while long presses go to the list view itself.
		this.adapter.setOnItemClickListener(new ChallengeItemClickListener(this));
		this.listView.setOnItemLongClickListener(new ChallengeItemLongClickListener(this));
		
		// The callback toggles this view against the list, and onRefresh reads its visibility to
		// pick the analytics event.
		this.emptyView = v.findViewById(R.id.np__challenges_list_empty_view);
		final TextView emptyViewLabel = (TextView) this.emptyView.findViewById(R.id.np__challenges_list_empty_view_text);
		emptyViewLabel.setText(LocalizedStrings.get(this.getActivity(), R.string.np__string_service_challenges_empty_state_bubble_label_key));
		
		// Set the Pull-to-refresh colors.
		this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.np__challenges_swiped_tab_container);
		this.refreshLayout.setOnRefreshListener(this);
		this.refreshLayout.setColorSchemeResources(R.color.np__palette_dark_blue, R.color.np__palette_dark_blue_transparent, R.color.np__transparent_background, 
			R.color.np__transparent_background_light);

		this.listView.setAdapter(this.adapter);
		
		// Push a result view automatically if the fragment was created with arguments requesting the results screen type. 
		final Bundle args = this.getArguments();
		// Only an explicit Results type pushes the results screen. A missing key or Default leaves
		// the list showing.
		if (args != null && args.containsKey("screen_type") && ((ScreenType)args.getSerializable("screen_type")).equals(ScreenType.Results)) {
			
			// Get the game out of the bundle if present, or null if not.
			final TournamentGame game = args.containsKey("tournamentGame") ? (TournamentGame) args.getSerializable("tournamentGame") : null;
			
			// Instantiate a results fragment.
			final ActiveResultsFragment fragment = new ActiveResultsFragment();
			
			// Set the game in the fragment.
			fragment.setGame(game);
			// This flag must be set before the fragment's onCreate runs, because that is where
			// share moments is tried.
			fragment.requestShareMoments();
			
			// The fragment is pushed during view creation. The arguments are then cleared so a
			// recreated view does not push it again.
			this.pushFragment(fragment);
			
			// Clear now we've used them.
			this.getArguments().clear();
		}

		// Listen for scroll view changes.
		this.listView.setOnScrollListener(new ChallengesScrollListener(this));
		
		// The inflated layout is passed as the container to the base class.
		return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}
	
	/**
	 * Implements when a menu item is tapped.
	 */
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		final boolean isConsumed;
		final int itemId = item.getItemId();
		if (itemId == R.id.np__challenges_action_bar_invite_friends_button) {
			Analytics.logEvent("NPA_CHALLENGES_INVITE_BUDDIES_PRESSED");
			this.openDialog(new InviteFriendsDialog(), "InviteFriends", null);
			isConsumed = true;
		} else {
			isConsumed = super.onOptionsItemSelected(item);
		}
		
		return isConsumed;
	}
	
	/**
	 * Called when the refresh layout is pulled.
	 */
	@Override
	public final void onRefresh() {
		// Send the right event.
		if (this.emptyView.getVisibility() == View.VISIBLE) {
			// The empty view is visible only after a refresh that produced no challenges.
			Analytics.logEvent("NPA_CHALLENGES_EMPTY_VIEW_PULL_TO_REFRESH");
		} else {
			Analytics.logEvent("NPA_CHALLENGES_PULL_TO_REFRESH");	
		}
		
		// This load is forced, and no progress dialog is shown because the swipe layout shows its
		// own indicator.
		this.loadChallenges(true, true);
	}
}
