/*
 * TournamentStartCallback posts this to run after the loading delay; it closes the loading dialog
 * and the dashboard, then begins the session loaded from the server.
 */
package com.pelverix.android.ui.challenge;

import android.support.v4.app.Fragment;

import com.pelverix.android.tournament.TournamentSession;
import com.pelverix.android.ui.tournaments.TournamentLoadingDialog;

/**
 * Leaves the loading screen and the dashboard for the game, and begins the tournament.
 */
final class TournamentBeginTask implements Runnable {

	final Fragment fragment;
	final TournamentLoadingDialog loading;

	TournamentBeginTask(final Fragment fragment, final TournamentLoadingDialog loading) {
		this.fragment = fragment;
		this.loading = loading;
	}

	@Override
	public final void run() {
		this.loading.closeDialog();
		// The fragment can lose its activity during the delay, and then there is nothing to
		// finish.
		if (this.fragment.getActivity() != null) {
			this.fragment.getActivity().finish();
		}
		TournamentSession.getInstance().begin();
	}
}
