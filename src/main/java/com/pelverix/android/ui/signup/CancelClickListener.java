/*
 * Handles the sign-up dialog's cancel button by logging an analytics event, reporting CANCELLED
 * through the dialog and then closing it.
 */
package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.ui.common.DialogResult;

final class CancelClickListener implements View.OnClickListener {
	
	final SignUpDialog dialog;
	
	CancelClickListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		Analytics.logEvent("NPA_SIGN_UP_CANCELLED");
		// The result is recorded before closing; finish sends only its first result, so any later
		// finish call is ignored.
		dialog.finish(DialogResult.CANCELLED);
		dialog.closeDialog();
	}

}
