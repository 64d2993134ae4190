package com.pelverix.android.ads;

/**
 * The screen on which an ad was seen or tapped, as the ad server records it.
 */
public enum NPAdClickContext {
	/**
	 * A player's stream.
	 */
	STREAM_USER,
	/**
	 * The results list of a tournament.
	 */
	GAME_RESULTS;
}
