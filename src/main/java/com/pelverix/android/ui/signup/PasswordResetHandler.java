/*
 * Reports the outcome of ForgotPasswordClickListener's reset request through
 * ProfileFormDialog.showError, the same call used for the success notice.
 */
package com.pelverix.android.ui.signup;

import android.text.TextUtils;

import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;

/**
 * Either outcome shows in the form's message line.
 */
final class PasswordResetHandler implements AuthManager.PasswordResetListener {

	final ProfileFormDialog dialog;

	PasswordResetHandler(ProfileFormDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onResetSuccess() {
		dialog.showError(dialog.getResources().getString(R.string.np__string_service_signin_reset_sent));
	}

	@Override
	public final void onResetFailure(String description) {
		// A null or empty description falls back to the generic reset-failed string.
		if (TextUtils.isEmpty(description)) {
			description = dialog.getResources().getString(R.string.np__string_service_signin_reset_failed);
		}
		dialog.showError(description);
	}

}
