/*
 * Opens the privacy policy as a child dialog, tagged "Privacy", over the sign-up dialog when the
 * link is tapped, after logging an analytics event.
 */
package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.ui.info.PrivacyPolicyDialog;

final class PrivacyClickListener implements View.OnClickListener {
	
	final SignUpDialog dialog;
	
	PrivacyClickListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		Analytics.logEvent("NPA_SIGN_UP_PRIVACY_PRESSED");
		
		PrivacyPolicyDialog dialogContent = new PrivacyPolicyDialog();
		// No completion listener is passed, so closing the policy leaves the sign-up result
		// untouched.
		dialog.showChildDialog(dialogContent, "Privacy");
	}

}
