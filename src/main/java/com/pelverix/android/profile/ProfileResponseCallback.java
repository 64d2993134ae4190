/*
 * Ends one profile fetch: a parsed reply replaces the manager's current profile, and an unreadable
 * reply or a server failure is logged while the previous profile stays.
 */
package com.pelverix.android.profile;

import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

/**
 * Reads the profile/get reply into the manager's current profile.
 */
final class ProfileResponseCallback extends ResponseCallback {

	final ProfileManager manager;
	final ProfileManager.FetchListener listener;

	ProfileResponseCallback(final ProfileManager manager, final ProfileManager.FetchListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(final Response response) {
		try {
			this.manager.currentProfile = response.parse(NPUserProfile.class);
		} catch (ParseException e) {
			// A parse failure goes through onFailure, so the listener hears of the failure; the
			// return keeps it from also hearing success.
			this.onFailure(e, e.getMessage(), null);
			return;
		}
		if (this.listener != null) {
			this.listener.onSuccess();
		}
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		NPLog.e("Profile fetch failed: " + description);
		if (this.listener != null) {
			this.listener.onFailure();
		}
	}
}
