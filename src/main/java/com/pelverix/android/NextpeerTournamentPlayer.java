package com.pelverix.android;

/**
 * A player of the current tournament, as the game sees him.
 */
public class NextpeerTournamentPlayer {
	/** The player's id. */
	public String playerId;
	/** The player's display name. */
	public String playerName;
	/** The player's profile picture. */
	public String playerImageUrl;
	/** True for the player on this device. */
	public boolean isCurrentUser;
	/** True when the player is a replay of an earlier game. */
	public boolean isRecording;

	@Override
	public String toString() {
		return "NextpeerTournamentPlayer [playerId=" + playerId + ", playerName=" + playerName + ", isCurrentUser=" + isCurrentUser
				+ ", isRecording=" + isRecording + "]";
	}
}
