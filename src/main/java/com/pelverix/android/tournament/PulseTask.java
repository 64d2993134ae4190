package com.pelverix.android.tournament;

/**
 * Runs one pulse of the session when its time comes.
 */
final class PulseTask implements Runnable {

	final TournamentSession session;

	PulseTask(final TournamentSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		this.session.pulse();
	}
}
