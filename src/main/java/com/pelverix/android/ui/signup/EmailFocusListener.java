package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.analytics.Analytics;

final class EmailFocusListener implements View.OnFocusChangeListener {
	
	final SignUpDialog dialog;
	
	EmailFocusListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is tracked, as for the password field.
		if (hasFocus) {
			Analytics.logEvent("NPA_SIGN_UP_FOCUS_ON_EMAIL");
		}
	}

}
