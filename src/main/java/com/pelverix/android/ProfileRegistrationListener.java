package com.pelverix.android;

import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.ProfileManager;

/**
 * Fetches the player's profile once the device is registered at start.
 */
final class ProfileRegistrationListener implements AuthManager.RegistrationListener {

	@Override
	public final void onRegistrationCompleted(final boolean success) {
		if (success) {
			ProfileManager.getInstance().fetchProfile(true, null);
		} else {
			NPLog.e("Registration failed, no profile fetched");
		}
	}
}
