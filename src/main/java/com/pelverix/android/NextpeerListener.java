package com.pelverix.android;

/**
 * The SDK's callbacks to the game. Each does nothing unless overridden.
 */
public abstract class NextpeerListener {

	/**
	 * The dashboard is shown over the game.
	 */
	public void onNextpeerAppear() {
	}

	/**
	 * The dashboard is going away.
	 */
	public void onNextpeerDisappear() {
	}

	/**
	 * The player left the dashboard back to the game, without starting a tournament.
	 */
	public void onNextpeerReturnToGame() {
	}

	/**
	 * @return Whether the game can play the tournament. True unless overridden.
	 */
	public boolean onSupportsTournament(final String tournamentId) {
		return true;
	}

	public void onTournamentStart(final NextpeerTournamentStartData startData) {
	}

	public void onTournamentEnd(final NextpeerTournamentEndData endData) {
	}

	public void onReceiveTournamentCustomMessage(final NextpeerTournamentCustomMessage message) {
	}

	public void onReceiveUnreliableTournamentCustomMessage(final NextpeerTournamentCustomMessage message) {
	}

	public void onReceiveTournamentStatus(final NextpeerTournamentStatusInfo status) {
	}

	public void onReceiveSynchronizedEvent(final String name, final NextpeerSynchronizedEventFire fireReason) {
	}
}
