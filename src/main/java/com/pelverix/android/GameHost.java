package com.pelverix.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What the SDK's inner parts need of the game that initialized it: its listener, its activity, its
 * game id, and the dashboard opened over that activity.
 */
public final class GameHost {

	private GameHost() {
	}

	/**
	 * @return The game's listener, or null before initialize.
	 */
	public static NextpeerListener getListener() {
		return Nextpeer.configuration == null ? null : Nextpeer.configuration.listener;
	}

	/**
	 * @return The game's activity, or null before initialize.
	 */
	public static Activity getActivity() {
		return Nextpeer.configuration == null ? null : Nextpeer.configuration.activity;
	}

	/**
	 * @return The game's id, or null before initialize.
	 */
	public static String getGameId() {
		return Nextpeer.configuration == null ? null : Nextpeer.configuration.gameId;
	}

	/**
	 * Opens the dashboard over the game with the arguments of its first screen.
	 */
	public static void openDashboard(final Bundle arguments) {
		final Activity activity = getActivity();
		activity.startActivity(new Intent(activity, DashboardActivity.class).putExtras(arguments));
	}
}
