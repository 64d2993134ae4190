package com.pelverix.android.ui.challenge;

import android.support.v4.app.Fragment;

import com.pelverix.android.GameHost;
import com.pelverix.android.R;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.tournaments.TournamentLoadingDialog;
import com.pelverix.android.ui.util.DialogUtils;

/**
 * Starts a tournament game from the dashboard. The game first says whether it can play the
 * tournament; if so the loading screen opens, the server starts the game and names its players,
 * and after a moment on the loading screen the dashboard closes and the game is told the start.
 */
public final class ChallengeStarter {

	/**
	 * The milliseconds the loading screen shows the players before the game starts.
	 */
	static final long LOADING_TIME = 1500;

	private ChallengeStarter() {
	}

	public static void startChallenge(final Fragment fragment, final TournamentGame game) {
		// A game without a tournament the profile knows cannot be asked about, so it is refused too.
		if (game.tournament == null || !GameHost.getListener().onSupportsTournament(String.valueOf(game.tournament.getId()))) {
			DialogUtils.showAlert(fragment.getActivity(), 0, R.string.np__tournament_not_supported, 0, 0, null, null);
			return;
		}

		final TournamentLoadingDialog loading = new TournamentLoadingDialog();
		loading.show(fragment.getFragmentManager(), "TournamentLoading");
		ApiClient.getInstance().startTournament(game.challengeId, game.tournament.getId(), game.invitedPlayerIds,
				new TournamentStartCallback(fragment, loading, game));
	}
}
