/*
 * Takes the server's reply to the profile update that SaveProfileClickListener sends for
 * NameAndPhotoDialog.
 */
package com.pelverix.android.ui.signup;

import android.text.TextUtils;

import com.pelverix.android.R;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

/**
 * Saved: the dialog closes and its listener is told. Failed: the error shows and it stays open.
 */
final class ProfileUpdateCallback extends ResponseCallback {

	final NameAndPhotoDialog dialog;

	ProfileUpdateCallback(NameAndPhotoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(Response response) {
		dialog.closeDialog();
	}

	@Override
	public final void onFailure(Throwable error, String description, Integer code) {
		// Logged before the fallback, so the log holds the server's own description, which may be
		// null or empty.
		NPLog.e("Failed to save the name and photo: " + description);
		if (TextUtils.isEmpty(description)) {
			description = dialog.getResources().getString(R.string.np__string_service_name_and_photo_save_failed);
		}
		dialog.showError(description);
		// Hiding the progress lets the player change the name or photo and save again.
		dialog.hideProgress();
	}

}
