package com.pelverix.android.challenges;

/**
 * The state of a challenge as a whole.
 */
public enum NPMatchStatus {
	/** Some players have yet to finish their game. */
	ONGOING,
	/** Every player has finished or left. */
	COMPLETED
}
