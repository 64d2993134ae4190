/*
 * Reads both fields, clears the earlier message, shows progress and starts the sign-in, whose
 * reply FormSignInCallback handles.
 */
package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;

/**
 * Signs in with the email, trimmed, and the password as typed.
 */
final class FormSignInClickListener implements View.OnClickListener {

	final ProfileFormDialog dialog;

	FormSignInClickListener(ProfileFormDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		String email = dialog.emailField.getText().toString().trim();
		String password = dialog.passwordField.getText().toString();

		// INVISIBLE rather than GONE keeps the message line's space, so the form does not shift
		// when an error shows again.
		dialog.errorView.setVisibility(View.INVISIBLE);
		dialog.showProgress(R.string.np__string_service_signin_status_signing_in_label);
		AuthManager.getInstance().signIn(email, password, new FormSignInCallback(dialog));
	}

}
