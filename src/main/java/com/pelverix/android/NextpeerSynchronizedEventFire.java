package com.pelverix.android;

/**
 * Why a synchronized event fired.
 */
public enum NextpeerSynchronizedEventFire {
	/** Every player of the tournament registered to the event. */
	ALL_REACHED,
	/** The seconds given at registration ran out first. */
	TIMEOUT
}
