package com.pelverix.android.tournament;

/**
 * Told after each pulse of the tournament session, once the players are updated.
 */
public abstract class PulseListener {
	public abstract void onReceiveTournamentPulse();
}
