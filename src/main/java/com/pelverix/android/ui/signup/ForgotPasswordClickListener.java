package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.ui.common.InputValidator;

/**
 * Asks the server to mail a password reset to the email typed. A malformed email is refused here.
 */
final class ForgotPasswordClickListener implements View.OnClickListener {

	final ProfileFormDialog dialog;

	ForgotPasswordClickListener(ProfileFormDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		String email = dialog.emailField.getText().toString().trim();

		if (!InputValidator.isValidEmail(email)) {
			dialog.showError(dialog.getResources().getString(R.string.np__string_service_registration_error_invalid_email));
			dialog.emailField.requestFocus();
			return;
		}

		AuthManager.getInstance().requestPasswordReset(email, new PasswordResetHandler(dialog));
	}

}
