/*
 * Called when the profile form opened by SignUpDialog.showProfileDialog completes; it reports
 * SUCCEEDED once through finish and closes the sign-up dialog.
 */
package com.pelverix.android.ui.signup;

import com.pelverix.android.ui.common.DialogCompletion;
import com.pelverix.android.ui.common.DialogResult;

final class ProfileFormListener implements DialogCompletion.Listener {
	
	final SignUpDialog dialog;
	
	ProfileFormListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onCompleted() {
		dialog.finish(DialogResult.SUCCEEDED);
		dialog.closeDialog();
	}

}
