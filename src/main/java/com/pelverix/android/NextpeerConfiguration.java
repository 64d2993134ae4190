package com.pelverix.android;

import android.app.Activity;

/**
 * What a game hands the SDK in {@link Nextpeer#initialize}: its activity, its game id and its
 * listener, and optionally a screenshot taker, settings and a Facebook bridge.
 */
public class NextpeerConfiguration {

	final Activity activity;
	final String gameId;
	final NextpeerListener listener;
	NextpeerScreenshotTaker screenshotTaker;
	NextpeerSettings settings;
	NextpeerFacebookBridge facebookBridge;

	/**
	 * @param activity The game's activity; the dashboard opens over it.
	 * @param gameId The game's id.
	 * @param listener Receives the SDK's callbacks.
	 */
	public NextpeerConfiguration(final Activity activity, final String gameId, final NextpeerListener listener) {
		this.activity = activity;
		this.gameId = gameId;
		this.listener = listener;
	}

	public NextpeerConfiguration setScreenshotTaker(final NextpeerScreenshotTaker screenshotTaker) {
		this.screenshotTaker = screenshotTaker;
		return this;
	}

	public NextpeerConfiguration setSettings(final NextpeerSettings settings) {
		this.settings = settings;
		return this;
	}

	/**
	 * Lets the SDK sign the player in with the game's Facebook session.
	 */
	public NextpeerConfiguration setFacebookBridge(final NextpeerFacebookBridge facebookBridge) {
		this.facebookBridge = facebookBridge;
		return this;
	}
}
