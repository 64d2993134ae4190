/*
 * After a successful sign-up, opens the name-and-photo step whether or not the profile fetch
 * succeeded, then hides the progress shown since the sign-up request.
 */
package com.pelverix.android.ui.signup;

import com.pelverix.android.profile.ProfileManager;

final class SignUpProfileCallback implements ProfileManager.FetchListener {
	
	final SignUpRequestCallback signUpRequest;
	
	SignUpProfileCallback(SignUpRequestCallback signUpRequest) {
		this.signUpRequest = signUpRequest;
	}
	
	@Override
	public final void onFailure() {
		signUpRequest.dialog.showNameAndPhotoDialog();
		signUpRequest.dialog.hideProgress();
	}

	@Override
	public final void onSuccess() {
		signUpRequest.dialog.showNameAndPhotoDialog();
		signUpRequest.dialog.hideProgress();
	}

}
