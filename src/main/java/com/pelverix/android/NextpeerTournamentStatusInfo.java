package com.pelverix.android;

import java.util.List;

/**
 * The standing of every player, given on each pulse of the tournament.
 */
public class NextpeerTournamentStatusInfo {

	/**
	 * One player's score and state.
	 */
	public static class PlayerStatus {
		public NextpeerTournamentPlayer player;
		public int score;
		/** 1 for the best score. */
		public int rank;
		public boolean isStillPlaying;
		public boolean didForfeit;

		@Override
		public String toString() {
			return "PlayerStatus [player=" + player + ", score=" + score + ", rank=" + rank + ", isStillPlaying=" + isStillPlaying
					+ ", didForfeit=" + didForfeit + "]";
		}
	}

	/** The players, best score first. */
	public List<PlayerStatus> sortedResults;

	@Override
	public String toString() {
		return "NextpeerTournamentStatusInfo [sortedResults=" + sortedResults + "]";
	}
}
