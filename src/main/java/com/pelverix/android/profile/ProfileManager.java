package com.pelverix.android.profile;

import com.pelverix.android.net.ApiClient;

/**
 * Holds the signed-in or registered player's profile, fetched from the server.
 */
public final class ProfileManager {

	/**
	 * Told, on the main thread, how a fetch ended.
	 */
	public interface FetchListener {
		void onSuccess();

		void onFailure();
	}

	private static final ProfileManager instance = new ProfileManager();

	/**
	 * The last fetched profile, or null.
	 */
	NPUserProfile currentProfile = null;

	public static ProfileManager getInstance() {
		return instance;
	}

	/**
	 * @return The last fetched profile, or null before the first fetch.
	 */
	public NPUserProfile getCurrentProfile() {
		return this.currentProfile;
	}

	/**
	 * @param force Whether to fetch even when a profile is at hand.
	 * @param listener Told the result. Can be null.
	 */
	public void fetchProfile(final boolean force, final FetchListener listener) {
		if (!force && this.currentProfile != null) {
			if (listener != null) {
				listener.onSuccess();
			}
			return;
		}
		ApiClient.getInstance().fetchProfile(new ProfileResponseCallback(this, listener));
	}
}
