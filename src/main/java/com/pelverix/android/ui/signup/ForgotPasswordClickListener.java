package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.auth.AuthManager;

/**
 * Asks the server to mail a password reset to the email typed.
 */
final class ForgotPasswordClickListener implements View.OnClickListener {

	final ProfileFormDialog dialog;

	ForgotPasswordClickListener(ProfileFormDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		String email = dialog.emailField.getText().toString().trim();
		AuthManager.getInstance().requestPasswordReset(email, new PasswordResetHandler(dialog));
	}

}
