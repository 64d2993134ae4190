package com.pelverix.android.ui.login;

import com.pelverix.android.ui.signup.SignUpDialog;

/**
 * Hands the sign-up result code on to the prompt's listener.
 */
final class PromptResultListener implements SignUpDialog.ResultListener {

	final LoginPrompt.DialogResultListener listener;

	PromptResultListener(LoginPrompt.DialogResultListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResult(int resultCode) {
		listener.onDialogResult(resultCode);
	}

}
