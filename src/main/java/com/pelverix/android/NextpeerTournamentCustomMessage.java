package com.pelverix.android;

/**
 * Bytes another player of the tournament pushed to the others.
 */
public class NextpeerTournamentCustomMessage {
	/** The sender's id. */
	public String playerId;
	public String playerName;
	public String playerImageUrl;
	/** True when the sender is a replay of an earlier game. */
	public boolean isRecording;
	/** The bytes as the sender pushed them. */
	public byte[] customMessage;

	@Override
	public String toString() {
		return "NextpeerTournamentCustomMessage [playerId=" + playerId + ", playerName=" + playerName + ", bytes="
				+ (customMessage == null ? 0 : customMessage.length) + "]";
	}
}
