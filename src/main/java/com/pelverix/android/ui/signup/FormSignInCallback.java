/*
 * Takes the sign-in reply for ProfileFormDialog. On success it relabels the progress and fetches
 * the profile, whose outcome completes the form through FormProfileCallback. On failure it shows
 * an error and hides the progress.
 */
package com.pelverix.android.ui.signup;

import android.text.TextUtils;

import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.profile.ProfileManager;

/**
 * A failed sign-in shows the server's message and leaves the form open for another try.
 */
final class FormSignInCallback implements AuthManager.SignInListener {

	final ProfileFormDialog dialog;

	FormSignInCallback(ProfileFormDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onFailure(String errorMessage, Integer errorCode) {
		// A null or empty server message falls back to the generic sign-in-failed string.
		if (TextUtils.isEmpty(errorMessage)) {
			errorMessage = dialog.getResources().getString(R.string.np__string_service_signin_status_failed_label);
		}
		dialog.showError(errorMessage);
		dialog.hideProgress();
	}

	@Override
	public final void onSuccess() {
		// The progress stays up with a new label until FormProfileCallback completes the form.
		dialog.showProgress(R.string.np__string_service_signin_status_fetching_user_label_key);
		ProfileManager.getInstance().fetchProfile(true, new FormProfileCallback(dialog));
	}

}
