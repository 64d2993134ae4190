package com.pelverix.android;

import java.util.List;

/**
 * What the game is told when a tournament starts.
 */
public class NextpeerTournamentStartData {
	/** The id of this tournament game (the match). */
	public String tournamentUuid;
	/** The id of the tournament played, as the game's white and black lists name it. */
	public String tournamentId;
	/** The tournament's display name. */
	public String tournamentName;
	/** Every player of the game, the current one included. */
	public int numberOfPlayers;
	/** The player on this device. */
	public NextpeerTournamentPlayer currentPlayer;
	/** The other players. */
	public List<NextpeerTournamentPlayer> opponents;

	@Override
	public String toString() {
		return "NextpeerTournamentStartData [tournamentUuid=" + tournamentUuid + ", tournamentName=" + tournamentName
				+ ", numberOfPlayers=" + numberOfPlayers + ", currentPlayer=" + currentPlayer + ", opponents=" + opponents + "]";
	}
}
