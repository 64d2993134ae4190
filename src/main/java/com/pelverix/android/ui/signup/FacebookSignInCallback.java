/*
 * Handles the result of signing in with the Facebook access token. On success it swaps the
 * progress label and fetches the profile, and FacebookProfileCallback finishes the chain; on
 * failure it logs, hides progress and closes the dialog.
 */
package com.pelverix.android.ui.signup;

import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.ProfileManager;

final class FacebookSignInCallback implements AuthManager.SignInListener {
	
	final FacebookSessionHandler facebookStep;
	
	FacebookSignInCallback(FacebookSessionHandler facebookStep) {
		this.facebookStep = facebookStep;
	}
	
	@Override
	public final void onFailure(String errorMessage, Integer errorCode) {
		NPLog.e("Failed to sign in using facebook access token due to " + errorMessage);
		// This method sends no result to the dialog's listener on this path.
		facebookStep.dialog.hideProgress();
				
		facebookStep.dialog.closeDialog();
	}

	@Override
	public final void onSuccess() {
		facebookStep.dialog.hideProgress();
		// hideProgress runs first so the fetching-user label replaces the signing-in label.
		facebookStep.dialog.showProgress(R.string.np__string_service_signin_status_fetching_user_label_key);
		ProfileManager.getInstance().fetchProfile(
				true,
				new FacebookProfileCallback(this));
	}

}
