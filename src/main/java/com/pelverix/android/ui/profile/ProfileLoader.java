package com.pelverix.android.ui.profile;

import android.support.v4.app.Fragment;

import com.pelverix.android.gamestream.ApiStreamLoader;
import com.pelverix.android.gamestream.LoadTrigger;

/**
 * Opens a player's profile: loads the newest page of the player's stream, then shows it over the
 * host screen.
 */
public final class ProfileLoader {

	/**
	 * Told the DialogResult code once the profile is shown or has failed to load.
	 */
	public interface Callback {
		void onResult(int result);
	}

	private ProfileLoader() {
	}

	/**
	 * @param userId The player whose stream to show. A player's stream has the player's id.
	 * @param host The screen the profile is pushed over.
	 */
	public static void loadProfile(final String userId, final Fragment host, final Callback callback) {
		final ApiStreamLoader loader = new ApiStreamLoader(userId);
		loader.requestPresent(LoadTrigger.USER_INITIATED, new ProfileStreamListener(loader, host, callback));
	}
}
