package com.pelverix.android.ui.navigation;

import android.support.v4.app.Fragment;

import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.challenge.ChallengeStarter;

/**
 * Plays a game again as a new challenge: the same tournament and players.
 */
public final class ChallengeNavigator {

	private ChallengeNavigator() {
	}

	public static void startNewChallenge(final Fragment fragment, final TournamentGame game) {
		final TournamentGame newGame = new TournamentGame();
		newGame.tournament = game.tournament;
		newGame.invitedPlayerIds = game.invitedPlayerIds;
		newGame.gameType = TournamentGame.GameType.Buddies;
		ChallengeStarter.startChallenge(fragment, newGame);
	}
}
