/*
 * Ends the sign-in-after-sign-up chain: whether the profile fetch fails or succeeds, it hides
 * progress, reports FAILED or SUCCEEDED through the dialog's once-only finish and closes the
 * dialog.
 */
package com.pelverix.android.ui.signup;

import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.ui.common.DialogResult;

final class SignInProfileCallback implements ProfileManager.FetchListener {
	
	final SignInAfterSignUpCallback signInStep;
	
	SignInProfileCallback(SignInAfterSignUpCallback signInStep) {
		this.signInStep = signInStep;
	}
	
	@Override
	public final void onFailure() {
		signInStep.owner.hideProgress();
		signInStep.owner.finish(DialogResult.FAILED);
		signInStep.owner.closeDialog();
	}

	@Override
	public final void onSuccess() {
		signInStep.owner.hideProgress();
		signInStep.owner.finish(DialogResult.SUCCEEDED);
		signInStep.owner.closeDialog();
	}

}
