/*
 * Validates the sign-up form and starts the sign-up request. The checks run in a fixed order:
 * empty email, malformed email, empty password. The first failure logs an event, shows a localized
 * message, focuses the field at fault and returns. When all three pass, a progress label is shown
 * and AuthManager.signUp is called with a SignUpRequestCallback, which keeps the same credentials
 * for a possible sign-in retry.
 */
package com.pelverix.android.ui.signup;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.text.LocalizedStrings;
import com.pelverix.android.ui.common.InputValidator;

final class SignUpClickListener implements View.OnClickListener {
	
	final SignUpDialog dialog;
	
	SignUpClickListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		Analytics.logEvent("NPA_SIGN_UP_BUTTON_PRESSED");
		Analytics.logEvent("NPA_SIGN_UP_PROCESS_STARTED");
		
		String email = dialog.emailField.getText().toString().trim();
		String password = dialog.passwordField.getText().toString();
				
		if (TextUtils.isEmpty(email)) {
			Analytics.logEvent("NPA_SIGN_UP_PROCESS_FAILED");
			dialog.errorView.setText(LocalizedStrings.get(dialog.getActivity(), R.string.np__string_service_registration_error_empty_email));
			dialog.errorView.setVisibility(View.VISIBLE);
			dialog.emailField.requestFocus();
			return;
		}
		
		// Reached only with a non-empty email, so the validator never sees an empty string here.
		if (!InputValidator.isValidEmail(email)) {
			Analytics.logEvent("NPA_SIGN_UP_PROCESS_FAILED");
			dialog.errorView.setText(LocalizedStrings.get(dialog.getActivity(), R.string.np__string_service_registration_error_invalid_email));
			dialog.errorView.setVisibility(View.VISIBLE);
			dialog.emailField.requestFocus();
			return;
		}
		
		if (TextUtils.isEmpty(password)) {
			Analytics.logEvent("NPA_SIGN_UP_PROCESS_FAILED");
			dialog.errorView.setText(LocalizedStrings.get(dialog.getActivity(), R.string.np__string_service_registration_error_empty_password));
			dialog.errorView.setVisibility(View.VISIBLE);
			dialog.passwordField.requestFocus();
			return;
		}

		dialog.showProgress(R.string.np__string_service_signup_status_signing_up);
		AuthManager.getInstance().signUp(
				email, 
				password, 
				new SignUpRequestCallback(dialog, email, password));

	}

}
