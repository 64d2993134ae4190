/*
 * Ends the Facebook chain after the profile fetch by reporting SUCCEEDED or FAILED to the dialog's
 * result listener, then hiding progress and closing the dialog. It reaches the dialog through the
 * FacebookSignInCallback and then its FacebookSessionHandler.
 */
package com.pelverix.android.ui.signup;

import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.ui.common.DialogResult;

final class FacebookProfileCallback implements ProfileManager.FetchListener {
	
	final FacebookSignInCallback facebookSignIn;
	
	FacebookProfileCallback(FacebookSignInCallback facebookSignIn) {
		this.facebookSignIn = facebookSignIn;
	}
	
	@Override
	public final void onFailure() {
		NPLog.e("Failed to fetch profile");
		// The listener is called directly, not through dialog.finish, so the resultSent flag is
		// neither checked nor set here; a null listener is skipped.
		if (facebookSignIn.facebookStep.dialog.callback != null) {
			facebookSignIn.facebookStep.dialog.callback.onResult(DialogResult.FAILED);
		}
		
		facebookSignIn.facebookStep.dialog.hideProgress();
		facebookSignIn.facebookStep.dialog.closeDialog();
	}

	@Override
	public final void onSuccess() {
		if (facebookSignIn.facebookStep.dialog.callback != null) {
			facebookSignIn.facebookStep.dialog.callback.onResult(DialogResult.SUCCEEDED);
		}
		
		facebookSignIn.facebookStep.dialog.hideProgress();
		facebookSignIn.facebookStep.dialog.closeDialog();
	}

}
