package com.pelverix.android.challenges;

/**
 * Where a player of a challenge stands.
 */
public enum NPMatchUserStatus {
	/** Finished a game of the challenge; the score counts. */
	PLAYED,
	/** Has not started yet. */
	NOT_PLAYED,
	/** In a game of the challenge now. */
	PLAYING,
	/** Gave the game up. */
	FORFEITED,
	/** Left the game before its end. */
	DID_NOT_FINISH
}
