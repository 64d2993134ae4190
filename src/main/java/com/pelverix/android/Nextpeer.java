package com.pelverix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.tournament.TournamentSession;

/**
 * The SDK's entry point for games: set it up once with {@link #initialize}, call {@link #onStart}
 * when the game comes back to the front, and open the dashboard with {@link #launch}.
 */
public final class Nextpeer {

	private static final String VERSION = "1.0.0";

	/**
	 * The game's configuration; null until initialize.
	 */
	static NextpeerConfiguration configuration = null;

	private Nextpeer() {
	}

	/**
	 * @return Whether this device's OS can run the SDK.
	 */
	public static boolean isNextpeerSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Sets the SDK up: the stored preferences, the server address from the settings, the device's
	 * registration with the server, and then the player's profile.
	 */
	public static void initialize(final NextpeerConfiguration config) {
		final Context context = config.activity.getApplicationContext();
		AppContext.initialize(context);
		UserPrefs.initialize(context);
		if (config.settings != null && config.settings.serverAddress != null) {
			ApiClient.getInstance().setServerAddress(config.settings.serverAddress);
		}
		configuration = config;

		AuthManager.initialize(config.facebookBridge);
		// Waits for the device/awake started by initialize (and user/register if needed).
		AuthManager.getInstance().register(new ProfileRegistrationListener());
	}

	public static boolean isNextpeerInitialized() {
		return configuration != null;
	}

	public static String getNextpeerVersion() {
		return VERSION;
	}

	/**
	 * Tells the server the device is awake again. Before the device is registered this starts
	 * the registration, unless it is already under way.
	 */
	public static void onStart() {
		final AuthManager auth = AuthManager.getInstance();
		if (auth.hasCredentials()) {
			ApiClient.getInstance().deviceAwake(new DeviceAwakeLogCallback());
		} else {
			auth.register(null);
		}
	}

	/**
	 * Opens the dashboard over the game's activity, on the challenges screen.
	 */
	public static void launch() {
		final Activity activity = configuration.activity;
		activity.startActivity(new Intent(activity, DashboardActivity.class));
	}

	public static NextpeerTournamentPlayer getCurrentPlayerDetails() {
		return TournamentSession.getInstance().getCurrentPlayerDetails();
	}

	public static boolean isCurrentlyInTournament() {
		return TournamentSession.getInstance().isInTournament();
	}

	public static void pushDataToOtherPlayers(final byte[] data) {
		TournamentSession.getInstance().pushData(data, true);
	}

	public static void unreliablePushDataToOtherPlayers(final byte[] data) {
		TournamentSession.getInstance().pushData(data, false);
	}

	public static void reportScoreForCurrentTournament(final int score) {
		TournamentSession.getInstance().reportScore(score);
	}

	public static void reportControlledTournamentOverWithScore(final int score) {
		TournamentSession.getInstance().reportOver(score);
	}

	public static void reportForfeitForCurrentTournament() {
		TournamentSession.getInstance().forfeit();
	}

	public static void registerToSynchronizedEvent(final String eventName, final int timeoutSeconds) {
		TournamentSession.getInstance().registerToSynchronizedEvent(eventName, timeoutSeconds);
	}

	public static void requestRecordingControlScoreModifier(final String tag, final int scoreModifier) {
		TournamentSession.getInstance().addRecordingScoreModifier(tag, scoreModifier);
	}

	public static void requestRecordingControlFastForwardRecording(final String tag, final int seconds) {
		TournamentSession.getInstance().fastForwardRecording(tag, seconds);
	}

	public static void requestRecordingControlPauseRecording(final String tag) {
		TournamentSession.getInstance().pauseRecording(tag);
	}

	public static void requestRecordingControlResumeRecording(final String tag) {
		TournamentSession.getInstance().resumeRecording(tag);
	}

	public static void requestRecordingControlRewindRecording(final String tag, final int seconds) {
		TournamentSession.getInstance().rewindRecording(tag, seconds);
	}

	public static void requestRecordingControlStopRecording(final String tag) {
		TournamentSession.getInstance().stopRecording(tag);
	}

	public static void enableRankingDisplay(final boolean enable) {
		TournamentSession.getInstance().enableRankingDisplay(enable);
	}

	/**
	 * Takes the game's next frame as a moment, which the results screen offers to share. Needs the
	 * game's screenshot taker.
	 */
	public static void captureMoment() {
		final NextpeerScreenshotTaker screenshotTaker = configuration.screenshotTaker;
		if (screenshotTaker != null) {
			screenshotTaker.createHandler(AppContext.getInstance().getContext(), false, new MomentCaptureCallback());
		}
	}
}
