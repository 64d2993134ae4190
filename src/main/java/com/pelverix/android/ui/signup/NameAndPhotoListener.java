/*
 * Called when the name-and-photo dialog completes; it reports SUCCEEDED through the sign-up
 * dialog's once-only finish and closes the sign-up dialog.
 */
package com.pelverix.android.ui.signup;

import com.pelverix.android.ui.common.DialogCompletion;
import com.pelverix.android.ui.common.DialogResult;

final class NameAndPhotoListener implements DialogCompletion.Listener {
	
	final SignUpDialog dialog;
	
	NameAndPhotoListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onCompleted() {
		dialog.finish(DialogResult.SUCCEEDED);
		dialog.closeDialog();
	}

}
