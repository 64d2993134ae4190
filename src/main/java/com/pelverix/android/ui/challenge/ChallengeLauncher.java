/*
 * Builds a buddies challenge for the given player ids and passes it to ChallengeStarter, which
 * checks support, shows the loading screen and asks the server to start it.
 */
package com.pelverix.android.ui.challenge;

import android.support.v4.app.Fragment;

import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.tournament.TournamentGame;

import java.util.ArrayList;

/**
 * Starts a new challenge against the given players, in the game's first tournament.
 */
public final class ChallengeLauncher {

	private ChallengeLauncher() {
	}

	public static void start(final Fragment host, final ArrayList<String> playerIds) {
		final TournamentGame game = new TournamentGame();
		final NPUserProfile profile = ProfileManager.getInstance().getCurrentProfile();
		// Without any tournament in the profile, the game's tournament is left as the new game has
		// it; if that is null, ChallengeStarter shows the not-supported alert.
		if (profile != null && profile.gameInfo != null && profile.gameInfo.tournaments != null && !profile.gameInfo.tournaments.isEmpty()) {
			game.tournament = profile.gameInfo.tournaments.get(0);
		}
		game.invitedPlayerIds = playerIds;
		game.gameType = TournamentGame.GameType.Buddies;
		ChallengeStarter.startChallenge(host, game);
	}
}
