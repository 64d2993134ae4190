/*
 * Starts the Facebook sign-in chain when its button is tapped: it shows a signing-in progress
 * label, then asks AuthManager for a Facebook session and passes this dialog to a
 * FacebookSessionHandler, which continues the chain.
 */
package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.open.NPLog;

final class FacebookClickListener implements View.OnClickListener {
	
	final SignUpDialog dialog;
	
	FacebookClickListener(SignUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		NPLog.d("Signing in with facebook");
		dialog.showProgress(R.string.np__string_service_signin_status_signing_in_label);
		
		AuthManager.getInstance().signInWithFacebook(new FacebookSessionHandler(dialog));
	}

}
