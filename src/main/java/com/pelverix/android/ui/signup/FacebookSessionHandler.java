/*
 * Receives the outcome of the Facebook session request. A session's access token goes to
 * AuthManager for sign-in, which continues with FacebookSignInCallback; an error is shown in the
 * dialog's error view and the dialog stays open.
 */
package com.pelverix.android.ui.signup;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.NextpeerFacebookSession;
import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.open.NPLog;

final class FacebookSessionHandler implements AuthManager.FacebookSessionCallback {
	
	final SignUpDialog dialog;
	
	FacebookSessionHandler(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onSessionReceived(NextpeerFacebookSession session) {
		AuthManager.getInstance().signInWithFacebookToken(session.getAccessToken(), new FacebookSignInCallback(this));
	}

	@Override
	public final void onSessionError(String errorMessage) {
		NPLog.e("Failed to get facebook access token due to " + errorMessage);
		
		// TextUtils.isEmpty covers both null and "", so either one is replaced by the generic
		// sign-in-failed string and the error view never shows blank text.
		if (TextUtils.isEmpty(errorMessage)) {
			errorMessage = dialog.getResources().getString(R.string.np__string_service_signin_status_failed_label);
		}
		
		dialog.errorView.setText(errorMessage);
		dialog.errorView.setVisibility(View.VISIBLE);
		dialog.hideProgress();
	}

}
