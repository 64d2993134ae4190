/*
 * Logs an analytics event each time the password field gains focus; losing focus logs nothing.
 */
package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.analytics.Analytics;

final class PasswordFocusListener implements View.OnFocusChangeListener {
	
	final SignUpDialog dialog;
	
	PasswordFocusListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			Analytics.logEvent("NPA_SIGN_UP_FOCUS_ON_PASSWORD");
		}
	}

}
