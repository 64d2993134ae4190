package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.common.text.LocalizedStrings;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.tournament.NPTournamentGameModeType;
import com.pelverix.android.tournament.PulseListener;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentPlayer;
import com.pelverix.android.tournament.TournamentSession;
import com.pelverix.android.ui.c.BackgroundImageManager;
import com.pelverix.android.ui.gamestreams.MomentsRecorder;
import com.pelverix.android.ui.gamestreams.ShareMomentsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * This screen is opened up when the player ends the game.
 * 
 * It displays the player results in a tournament game and allow him to share them for the buddies.
 */
public final class ActiveResultsFragment extends ResultsFragment {
	/**
	 * The bundle key under which the share moments request is saved.
	 */
	private static final String BUNDLE_KEY_SHOULD_SHOW_SHARE_MOMENTS = "BUNDLE_KEY_SHOULD_SHOW_SHARE_MOMENTS";
	
	/**
	 * The pulse listener which is set to be able to react to the end of the tournament.
	 */
	private PulseListener pulseListener = null;
	
	/**
	 * The game for which to display the results. Can be null.
	 */
	TournamentGame game = null;
	
	/**
	 * Whether we're redirecting to buddies as result of pressing Challenge Again.
	 */
	boolean challengeAgain = false;
	
	/**
	 * Whether we should attempt at showing the GS share moments screen.
	 */
	private boolean shareMomentsPending = false;
	
	/**
	 * Used to track the number of times the Gs Moemnts has been displayed, so we can limit by server policy.
	 */
	private int shareMomentsShownCount = 0;
	
	/**
	 * Used to track the number of times in a row we've not been able to show Gs Moemnts. 
	 */
	private int gamesSinceShareMoments = 0;
	
	/**
	 * Unregister from the pulse and release.
	 */
	final void unregisterPulse() {
		// The session may be absent, in which case there is nothing to stop.
		final TournamentSession tournamentSession = TournamentSession.getInstance();
		if (tournamentSession != null) {
			// Stop the pulse.
			tournamentSession.stopPulse();
			
			// Clean the listener.
			if (this.pulseListener != null) {
				// The pulse is stopped even when no listener was ever registered.
				tournamentSession.removePulseListener(this.pulseListener);
			}
		}
	}
	
	/**
	 * Populates the results in the UI.
	 */
	final void populateResults() {
		// Get the players from the session.
		final List<TournamentPlayer> playerResults = TournamentSession.getInstance().getPlayerResults();
		
		// Translate the list to UI players.
		final ArrayList<TournamentResultPlayerItem> players = new ArrayList<TournamentResultPlayerItem>(playerResults.size());
		// Each call rebuilds the whole list from the session, so it can be repeated on every pulse
		// without duplicating rows.
		for(TournamentPlayer playerResult : playerResults) {
			players.add(new TournamentResultPlayerItem(playerResult));
		}
		
		// Populate the list.
		this.getResultsAdapter().setItems(players);
	}
	
	/**
	 * @return The name in the BackStack of this fragment.
	 */
	@Override
	protected final String getBackStackName() {
		// This backstack name differs from StaticResultsFragment's, so the two results screens are
		// told apart.
		return "TournamentActiveResults";
	}
	
	/**
	 * Set the game for which to display the results.
	 * @param game The game for which to display the results. Can be null.
	 */
	public final void setGame(final TournamentGame game) {
		this.game = game;
	}

	/**
	 * Handles when a user tapped on other players results in the list.
	 */
	@Override
	protected final void onPlayerTapped(final String userId) {
		// A null id is ignored. Otherwise a current profile is required.
		if (userId != null) {
			final ProfileManager profileManager = ProfileManager.getInstance();
			final NPUserProfile profile = profileManager.getCurrentProfile();
			final String ownUserId = profile.user.id;
			if (userId.equals(ownUserId)) {
				Analytics.logEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_TAPPED_ON_CURRENT_PLAYER");
			} else {
				Analytics.logEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_TAPPED_ON_OTHER_PLAYER");
			}
		}
	}

	/**
	 * Reports that the screen was cancelled.
	 */
	@Override
	protected final void onScreenHidden() {
		Analytics.logEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_CANCELLED");
		super.onScreenHidden();
	}

	/**
	 * Registers to be triggered if the tournament ends.
	 */
	@Override
	protected final void onScreenShown() {
		Analytics.logEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_DISPLAYED");
		
		// A non-null listener marks the registration as done, so showing the screen again neither
		// repopulates nor adds a second listener. The field is never reset to null.
		if (this.pulseListener == null) {
			this.populateResults();
			this.pulseListener = new TournamentPulseListener(this);
			TournamentSession.getInstance().addPulseListener(this.pulseListener);
		}
		
		super.onScreenShown();
	}
	
	/**
	 * @return The title for this screen.
	 */
	@Override
	protected final String getScreenTitle() {
		return LocalizedStrings.get(this.getActivity(), R.string.np__string_service_results_active_title_key);
	}
	
	/**
	 * Handles the destruction of this fragment.
	 * 
	 * On destroying the fragment we'd like to unregister from the pulse.
	 */
	@Override
	public final void onFragmentDestroyed() {
		// The pulse is stopped and the listener removed only when the fragment is destroyed, not
		// when it is hidden.
		super.onFragmentDestroyed();
		this.unregisterPulse();
		
	}
	
	/**
	 * Requests to show the share moments screen when this fragment is created.
	 */
	public final void requestShareMoments() {
		// This must be called before onCreate, as ChallengesFragment does before pushing the
		// fragment.
		this.shareMomentsPending = true;
	}
	
	/**
	 * @return Whether the game is a buddies game or an async tournament.
	 */
	@Override
	protected final boolean canPlayAgain() {
		// This returns true for buddies games or async-mode tournaments, and false when there is
		// no game. Here && binds tighter than ||.
		return this.game != null && (this.game.gameType == TournamentGame.GameType.Buddies
				|| this.game.tournament != null && this.game.tournament.getGameMode() == NPTournamentGameModeType.NPAsyncMode);
	}
	
	/**
	 * @return The subtitle in the action bar.
	 */
	@Override
	protected final String getSubtitle() {
		return LocalizedStrings.get(this.getActivity(), R.string.np__string_service_results_active_subtitle_label_key);
	}
	
	/**
	 * On creation we'd like to restore the fragment state.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get the game out of the bundle.
		if (savedInstanceState != null) {
			// The game is absent from the bundle when it was null at save time, so it restores as
			// null.
			this.game = (TournamentGame) savedInstanceState.getSerializable("tournament.active.results.game");
			// The saved flag replaces any earlier request. It stays true when moments were not yet
			// available.
			if (savedInstanceState.containsKey(BUNDLE_KEY_SHOULD_SHOW_SHARE_MOMENTS)) {
				this.shareMomentsPending = savedInstanceState.getBoolean(BUNDLE_KEY_SHOULD_SHOW_SHARE_MOMENTS);
			}
		}
		
		// Keep track of the amount of times we've shown share moments, and how many times in a row we've skipped.
		UserPrefs userPrefs = UserPrefs.getInstance();
		if (userPrefs != null) {
			// The counters are read here and written back only in onDestroyView.
			shareMomentsShownCount = userPrefs.getShareMomentsShownCount();
			gamesSinceShareMoments = userPrefs.getGamesSinceShareMoments();
		} else {
			NPLog.e("Result screen - could not find userPersistedSettings service.");
		}
		
		// Since we've returned from play, we need to possibly show the share moments screen.
		if (shareMomentsPending) {
			
			// Get the moments recorder.
			final MomentsRecorder momentsRecorder = MomentsRecorder.getInstance();
			// With no frames or no moments the flag stays pending and is saved for a later
			// recreation.
			if (momentsRecorder != null && momentsRecorder.getFramesCount() != 0) {
				// Copy the moments to a new list.
				final Queue<String> moments = momentsRecorder.getMoments();
				if (!moments.isEmpty()) {
					final List<String> customFrameMoments = new ArrayList<String>(moments);

					// Use the last frame for the background.
					final BackgroundImageManager backgroundImageManager = BackgroundImageManager.getInstance();
					// The last moment in the copied queue order is used as the background.
					backgroundImageManager.loadBackground(customFrameMoments.get(customFrameMoments.size() - 1));
					
					// We're shoing something now, so remove the pending flag.
					shareMomentsPending = false;
					
					// Check if this story is allowed to be displayed according to server policy.
					// If it does not then we just skip, saving this for the next time.
					boolean isShowingShareMoments = false;
					// The pending flag is already cleared at this point, so a showing blocked by
					// policy is not retried for this game.
					ProfileManager profileManager = ProfileManager.getInstance();
					if (profileManager == null) {
						NPLog.e("Result screen  - could not find userProfileService service.");
					} else {
						NPUserProfile.GamestreamsPolicy gamestreamsPolicy = profileManager.getCurrentProfile().serverSettings.gamestreamsPolicy;
						// A disabled policy still falls through to the skip branch and increments
						// gamesSinceShareMoments.
						if (gamestreamsPolicy.enabled == 0){
							NPLog.d("Result screen  is disabeled by server order");
						} else {
							// policy is enabled, check gap between gamesterams 
							AuthManager.getInstance();
							final int shownCountLimit;
							final int gamesSinceShareMomentsLimit;
							if (AuthManager.isSignedIn()) { // For logged in users.
								shownCountLimit = gamestreamsPolicy.signedInLimit;
								gamesSinceShareMomentsLimit = gamestreamsPolicy.signedInGamesInterval;
							} else { // For non logged in users.
								shownCountLimit = gamestreamsPolicy.guestShownLimit;
								gamesSinceShareMomentsLimit = gamestreamsPolicy.guestGamesInterval;
							}
							// The first limit showings always pass. After that the dialog shows
							// once every interval games. For example, with limit 3 and interval 5,
							// after three showings it appears on the fifth game after the last
							// one.
							if (shareMomentsShownCount < shownCountLimit || gamesSinceShareMoments + 1 >= gamesSinceShareMomentsLimit) {
								isShowingShareMoments = true;  
							}
						}
					}
						
					if (isShowingShareMoments){
						this.openDialog(new ShareMomentsDialog(customFrameMoments), "ShareMoments", null);
						// Showing resets the skip streak and adds one to the lifetime count.
						shareMomentsShownCount++; 
						gamesSinceShareMoments = 0;
					} else {
						NPLog.d("Wont show share moment in the following game due to server policy. Share moments has not showed for the last"
								+ gamesSinceShareMoments + " games, after showing it for " + shareMomentsShownCount + " games in total."); 
						gamesSinceShareMoments++;
					}
				}
			}
		}

	}
	
	/**
	 * Set the text of the play again button according to our current state, as well as its tap listener. 
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, parent, savedInstanceState);

		// Set the tap listener on the play again button.
		final NPButton playAgainButton = this.getPlayAgainButton();
		if (playAgainButton != null) {
			// We'd like to change the play again button in case we're challenging again.
			this.challengeAgain = this.game != null && game.gameType == TournamentGame.GameType.Buddies;
			if (this.challengeAgain) {
				playAgainButton.setText(LocalizedStrings.get(this.getActivity(), R.string.np__string_service_results_button_challenge_again_key));
			} else {
				playAgainButton.setText(LocalizedStrings.get(this.getActivity(), R.string.np__string_service_results_button_play_again_key));
			}
			
			// The listener is set whichever label is chosen.
			playAgainButton.setOnClickListener(new PlayAgainClickListener(this));
		}

		return v;
	}

	/**
	 * Flush game count when destroying view.
	 */
	@Override
	public final void onDestroyView() {
		// Save values of count changes in prefs
		UserPrefs userPrefs =  UserPrefs.getInstance();
		if (userPrefs != null) {
			// The counters are persisted when the view is destroyed, so a count changed in
			// onCreate is lost if the view is never created.
			userPrefs.setShareMomentsShownCount(this.shareMomentsShownCount);
			userPrefs.setGamesSinceShareMoments(this.gamesSinceShareMoments);
		} else { 
			NPLog.e("Result screen - could not find userPersistedSettings service.");
		}
		super.onDestroyView();
	}

	/**
	 * On saving of instance we'd like to save the game.
	 * Since we might need it if we're restored by the system...
	 */
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the game object.
		if (this.game != null) {
			// Without this, a fragment recreated by the system would have no game, and
			// canPlayAgain would return false.
			outState.putSerializable("tournament.active.results.game", this.game);
		}
		
		// Save the share moments requested info (It could have changed from the original onCreate()).
		outState.putBoolean(BUNDLE_KEY_SHOULD_SHOW_SHARE_MOMENTS, this.shareMomentsPending);
	}
}
