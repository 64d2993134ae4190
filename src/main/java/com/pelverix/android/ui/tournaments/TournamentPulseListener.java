package com.pelverix.android.ui.tournaments;

import com.pelverix.android.tournament.PulseListener;

/**
 * The listener which is set to listen to the pulse and update the UI accordingly.
 */
final class TournamentPulseListener extends PulseListener {
	/**
	 * The fragment the listener belongs to.
	 */
	final ActiveResultsFragment fragment;
	
	/**
	 * Ctor.
	 */
	TournamentPulseListener(final ActiveResultsFragment fragment) {
		// The session holds this listener, and through it the fragment, until unregisterPulse
		// removes it.
		this.fragment = fragment;
	}

	/**
	 * Updates the UI on each pulse.
	 */
	@Override
	public final void onReceiveTournamentPulse() {
		// Populate the results.
		this.fragment.populateResults();
	}
}
