/*
 * Handles the server's reply to the tournament start sent by ChallengeStarter. A parsed reply
 * fills TournamentSession, lists its players on the loading dialog and schedules
 * TournamentBeginTask; a parse error or failed request instead closes the dialog and shows the
 * start-failed alert.
 */
package com.pelverix.android.ui.challenge;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.pelverix.android.R;
import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentSession;
import com.pelverix.android.ui.tournaments.TournamentLoadingDialog;
import com.pelverix.android.ui.util.DialogUtils;

/**
 * Receives the server's start: the loading screen shows the players, and the game begins after a
 * moment. A failed start closes the loading screen and tells the player.
 */
final class TournamentStartCallback extends ResponseCallback {

	final Fragment fragment;
	final TournamentLoadingDialog loading;
	final TournamentGame game;

	TournamentStartCallback(final Fragment fragment, final TournamentLoadingDialog loading, final TournamentGame game) {
		this.fragment = fragment;
		this.loading = loading;
		this.game = game;
	}

	@Override
	public final void onSuccess(final Response response) {
		try {
			this.loading.setPlayers(TournamentSession.getInstance().load(this.game, response));
		} catch (ParseException e) {
			// A reply that cannot be parsed takes the failure path with no description, so the log
			// reads "null"; the return stops the begin task from being scheduled.
			this.onFailure(e, null, null);
			return;
		}
		// The main looper runs the task on the UI thread; LOADING_TIME, 1500 ms, keeps the players
		// on screen before the game starts.
		new Handler(Looper.getMainLooper()).postDelayed(new TournamentBeginTask(this.fragment, this.loading), ChallengeStarter.LOADING_TIME);
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		NPLog.e("Tournament start failed: " + description);
		this.loading.closeDialog();
		DialogUtils.showAlert(this.fragment.getActivity(), 0, R.string.np__tournament_start_failed, 0, 0, null, null);
	}
}
