/*
 * Handles the sign-up request's result. Success logs an event and fetches the profile, which
 * continues with SignUpProfileCallback. Failure either retries as a sign-in with the stored
 * credentials or shows the error and leaves the dialog open; the email and password are kept only
 * for that retry.
 */
package com.pelverix.android.ui.signup;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.profile.ProfileManager;

final class SignUpRequestCallback implements AuthManager.SignUpListener {
	
	final SignUpDialog dialog;
	final String email;
	final String password;
	
	SignUpRequestCallback(SignUpDialog dialog, String email, String password) {
		this.dialog = dialog;
		this.email = email;
		this.password = password;
	}
	
	@Override
	public final void onSignUpSuccess() {
		Analytics.logEvent("NPA_SIGN_UP_PROCESS_SUCCEED");
		ProfileManager.getInstance().fetchProfile(
				true,
				new SignUpProfileCallback(this));
	}

	@Override
	public final void onSignUpFailure(String errorMessage, Integer errorCode) {
		// A default is filled in first so both branches have non-empty text, including the later
		// sign-in failure, which shows this message.
		if (TextUtils.isEmpty(errorMessage)) {
			errorMessage = dialog.getResources().getString(R.string.np__string_service_signup_status_sign_up_failed);
		}
		
		// Error code 1: retry as a sign-in with the same credentials
		if (errorCode != null && (errorCode.intValue() == 1)) {
			Analytics.logEvent("NPA_SIGN_UP_FAILED_SIGN_IN_PROCESS_STARTED");
			// Progress stays visible here; it is hidden later in the chain by a sign-in or profile
			// callback.
			dialog.showProgress(R.string.np__string_service_signin_status_signing_in_label);
			
			AuthManager.getInstance().signIn(
					email, 
					password, 
					new SignInAfterSignUpCallback(dialog, errorMessage));
		} else {
			// A null errorCode or any other code lands here. The dialog stays open for another
			// attempt.
			Analytics.logEvent("NPA_SIGN_UP_PROCESS_FAILED");
			dialog.errorView.setText(errorMessage);
			dialog.errorView.setVisibility(View.VISIBLE);
			dialog.hideProgress();
		}
	}

}
