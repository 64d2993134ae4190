package com.pelverix.android;

import java.util.List;

/**
 * What the game is told when the tournament is over for every player.
 */
public class NextpeerTournamentEndData {
	/** The id of this tournament game (the match). */
	public String tournamentUuid;
	public int tournamentTotalPlayers;
	/** The player on this device. */
	public NextpeerTournamentPlayer currentPlayer;
	/** The current player's final rank, 1 for the best. */
	public int playerRankInTournament;
	/** The final scores, best first. */
	public List<NextpeerTournamentStatusInfo.PlayerStatus> playersResults;

	@Override
	public String toString() {
		return "NextpeerTournamentEndData [tournamentUuid=" + tournamentUuid + ", tournamentTotalPlayers=" + tournamentTotalPlayers
				+ ", playerRankInTournament=" + playerRankInTournament + ", playersResults=" + playersResults + "]";
	}
}
