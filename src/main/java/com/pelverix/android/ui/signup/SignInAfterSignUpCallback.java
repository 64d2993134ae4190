/*
 * Handles the sign-in that is retried after a sign-up fails with error code 1. Success fetches the
 * profile, and SignInProfileCallback then closes the dialog; failure shows the sign-up error
 * message this object was built with and leaves the dialog open for another try.
 */
package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.profile.ProfileManager;

final class SignInAfterSignUpCallback implements AuthManager.SignInListener {
	
	final SignUpDialog owner;
	/**
	 * Message from the failed sign-up, already replaced by a default when it was empty.
	 */
	final String errorMessage;
	
	SignInAfterSignUpCallback(SignUpDialog owner, String errorMessage) {
		this.owner = owner;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public final void onFailure(String description, Integer errorCode) {
		Analytics.logEvent("NPA_SIGN_UP_FAILED_SIGN_IN_PROCESS_FAILED");
		// Shows the saved sign-up message, not this sign-in failure's own.
		owner.errorView.setText(errorMessage);
		owner.errorView.setVisibility(View.VISIBLE);
		owner.hideProgress();
	}

	@Override
	public final void onSuccess() {
		Analytics.logEvent("NPA_SIGN_UP_FAILED_SIGN_IN_PROCESS_SUCCEED");
		ProfileManager.getInstance().fetchProfile(
				true,
				new SignInProfileCallback(this));
	}

}
