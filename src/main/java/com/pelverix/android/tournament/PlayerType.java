package com.pelverix.android.tournament;

/**
 * Whether a tournament player plays live or is replayed from his recorded scores.
 */
public enum PlayerType {
	Human,
	Bot
}
