package com.pelverix.android.ui.tournaments;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentInfo;
import com.pelverix.android.ui.challenge.ChallengeStarter;

/**
 * Handle when a challenge item is pressed.
 * 
 * This listener reacts in 2 ways:
 *   - If the challenge is still playable, then it will start the challenge sequence.
 *   - If the challenge is not playable, then it will take the user to the complete state of the challenge where he can review 
 *     the details and scores of the game that was played.
 */
final class ChallengeItemClickListener implements View.OnClickListener {
	
	/**
	 * The fragment to which this listener belongs.
	 */
	final ChallengesFragment fragment;
	
	/**
	 * Ctor.
	 */
	ChallengeItemClickListener(ChallengesFragment fragment) {
		// The fragment must have created its view, since onClick reads its listView.
		this.fragment = fragment;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// The row is resolved from the tapped view, so one listener serves every row.
		final int position = this.fragment.listView.getPositionForView(v);
		final Match challenge = (Match) this.fragment.listView.getItemAtPosition(position);

		final TournamentGame game = new TournamentGame();
		
		// Try to find the tournament in the game list.
		final int tournamentId = challenge.getTournamentId();
		// This stays null when there is no profile, the profile has no tournament list or no
		// tournament id matches. The game then carries no tournament.
		TournamentInfo tournament = null;
		final ProfileManager profileManager = ProfileManager.getInstance();
		final NPUserProfile userProfile = profileManager.getCurrentProfile();
		final List<TournamentInfo> gameList = (userProfile == null) ? null : userProfile.gameInfo.tournaments;
		if (gameList != null) {
			for (final TournamentInfo liveTournament : gameList) {
				if (liveTournament.getId() == tournamentId) {
					tournament = liveTournament;
					break;
				}
			}
		}
		
		// Set the game tournament.
		game.tournament = tournament;
		
		// Set the game players.
		List<String> gamePlayers = null;
		final NPUserProfile currentProfile = profileManager.getCurrentProfile();
		// gamePlayers stays null when there is no current profile. Otherwise it holds every other
		// player, compared case-insensitively. For example, players A, B and me give [A, B].
		if (currentProfile != null) {
			// Set all the players id in the challenge as the players we'd like to invite to play with us.
			final String currentUserId = currentProfile.user.id;
			gamePlayers = new ArrayList<String>();
			for (final MatchUser player : challenge.getUsers()) {
				final String playerId = player.getUserId();
				if (!playerId.equalsIgnoreCase(currentUserId)) {
					gamePlayers.add(playerId);
				}
			}
		}
		
		game.invitedPlayerIds = gamePlayers;
		game.challengeId = challenge.getId();
		// Every challenge game is a buddies game. ActiveResultsFragment uses this to offer
		// "challenge again" and to show scores.
		game.gameType = TournamentGame.GameType.Buddies;
		
		// Check if the challenge is still playable or not.
		if (ChallengeUtils.isPlayable(challenge)) {
			// Send the right event.
			Analytics.logEvent("NPA_CHALLENGES_TAPPED_NEW_CHALLENGE_INFO");
			
			// Initiate a challenge start sequence which will try to start the challenge.
			ChallengeStarter.startChallenge(this.fragment, game);
		} else {
			// Send the right event.
			Analytics.logEvent("NPA_CHALLENGES_TAPPED_COMPLETED_CHALLENGE_INFO");
			
			// Open up a results screen with the details.
			StaticResultsFragment resultsFragment = new StaticResultsFragment();
			// A completed challenge is shown from the challenge data alone, without replaying the
			// session.
			resultsFragment.setResultData(challenge, game);
			this.fragment.pushFragment(resultsFragment);
		}
	}
}
