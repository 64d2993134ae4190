/*
 * Switches to the profile form when the sign-in link is tapped, logging an analytics event first;
 * showProfileDialog carries over the typed email.
 */
package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.analytics.Analytics;

final class SignInClickListener implements View.OnClickListener {
	
	final SignUpDialog dialog;

	SignInClickListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		Analytics.logEvent("NPA_SIGN_UP_SIGN_IN_PRESSED");
		dialog.showProfileDialog();
	}

}
