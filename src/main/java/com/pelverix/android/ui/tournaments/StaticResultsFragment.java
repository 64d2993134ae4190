package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.common.text.LocalizedStrings;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.tournament.TournamentGame;

/**
 * Displays tournament game result for a published game in the challenge list.
 * 
 * This fragment offers players a chance to challenge again.
 */
public final class StaticResultsFragment extends ResultsFragment {

	/**
	 * The match to display, can be null.
	 */
	private Match match;
	
	/**
	 * The game for which to display the results. Can be null.
	 */
	TournamentGame game;
	
	/**
	 * Set the match whose results should be displayed.
	 * 
	 * @param match The match to display. Can be null.
	 * @param game The game for which to display the results. Can be null.
	 */
	public final void setResultData(final Match match, final TournamentGame game) {
		// Both values must be set before the screen is shown. A null match leaves the results list
		// empty.
		this.match = match;
		this.game = game;
	}
	
	@Override
	protected final String getBackStackName() {
		return "TournamentStaticResults";
	}
	
	@Override
	protected final void onPlayerTapped(final String userId) {
		// A null id is ignored. Otherwise a current profile is required.
		if (userId != null) {
			final ProfileManager profileManager = ProfileManager.getInstance();
			final NPUserProfile profile = profileManager.getCurrentProfile();
			final String ownUserId = profile.user.id;
			if (userId.equals(ownUserId)) {
				Analytics.logEvent("NPA_TOURNAMENT_RESULTS_STATIC_TAPPED_ON_CURRENT_PLAYER");
			} else {
				Analytics.logEvent("NPA_TOURNAMENT_RESULTS_STATIC_TAPPED_ON_OTHER_PLAYER");
			}
		}
	}
	
	/**
	 * Used to set up the match data (if available) on the list. After setting the data calls the 
	 * super method to load and set the native ads, if available, on the bottom of the list.
	 */
	@Override
	protected final void onScreenShown() {
		// Send the right event.
		Analytics.logEvent("NPA_TOURNAMENT_RESULTS_STATIC_DISPLAYED");
		
		// Only populate players if none are listed yet.
		if (this.match != null) {
			// Give the data to the result adapter, do nothing if it already has data.
			final ResultsListAdapter adapter = this.getResultsAdapter();
			// The adapter outlives the view, so this check stops each showing from adding the same
			// players again.
			if (adapter.getCount() == 0) {
				for (final MatchUser player : this.match.getUsers()) {
					adapter.addItem(new TournamentResultPlayerItem(player));
				}				
			}
		}
		
		super.onScreenShown();
	}

	/**
	 * Called when the tab loses focus.
	 * 
	 * We'd like to actually report/record the cancel event here.
	 */
	@Override
	protected final void onScreenHidden() {
		// Send the right event.
		Analytics.logEvent("NPA_TOURNAMENT_RESULTS_STATIC_CANCELLED");
		super.onScreenHidden();
	}
	
	@Override
	protected final String getScreenTitle() {
		return LocalizedStrings.get(this.getActivity(), R.string.np__string_service_results_static_title_key);
	}
	
	/**
	 * @return Always true.
	 */
	@Override
	protected final boolean canPlayAgain() {
		// Scores are always shown here, and the button always offers to challenge again.
		return true;
	}

	/**
	 * @return The subtitle in the action bar.
	 */
	@Override
	protected final String getSubtitle() {
		return LocalizedStrings.get(this.getActivity(), R.string.np__string_service_results_static_subtitle_label_key);
	}
	
	/**
	 * On creation we'd like to restore the match presented. Since we might need it if we're restored by the system...
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get the match and the game out of the bundle if present.
		if (savedInstanceState != null) {
			// Missing keys give null, matching the null checks in onSaveInstanceState.
			this.match = (Match) savedInstanceState.getSerializable("tournament.static.results.match");
			this.game = (TournamentGame) savedInstanceState.getSerializable("tournament.static.results.game");
		}
	}
	
	/**
	 * Set up the play again button to challenge again.
	 * 
	 * @see com.pelverix.android.ui.tournaments.ResultsFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, parent, savedInstanceState);
		
		// Set the tap listener on the play again button.
		final NPButton playAgainButton = this.getPlayAgainButton();
		if (playAgainButton != null) {
			// We'd like to change the play again button in case we're challenging again.
			playAgainButton.setText(LocalizedStrings.get(this.getActivity(), R.string.np__string_service_results_button_challenge_again_key));
			// This screen always challenges again, whatever the game type.
			playAgainButton.setOnClickListener(new ChallengeClickListener(this));
		}

		return v;
	}

	/**
	 * On saving of instance we'd like to save the match.
	 * Since we might need it if we're restored by the system...
	 */
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the match object.
		if (this.match != null) {
			// Without this the restored screen would have no match to list.
			outState.putSerializable("tournament.static.results.match", this.match);
		}

		// Save the game.
		if (this.game != null) {
			outState.putSerializable("tournament.static.results.game", this.game);
		}
	}
	
}
