package com.pelverix.android.ui.login;

import com.pelverix.android.ui.signup.RegistrationDialog;
import com.pelverix.android.ui.signup.SignUpDialog;
import com.pelverix.android.ui.util.DialogHost;

/**
 * Asks a signed-out player to sign up or sign in before an action that needs an account.
 */
public final class LoginPrompt {

	/**
	 * The action that needs the account. Each opens the sign-up in the mode of the same name.
	 */
	public enum Reason {
		LIKE,
		CHALLENGE_BUDDY,
		POST,
		SHARE_MOMENTS
	}

	/**
	 * Gets the sign-up result code, a DialogResult value, once.
	 */
	public interface DialogResultListener {
		void onDialogResult(int result);
	}

	private LoginPrompt() {
	}

	/**
	 * Opens the sign-up dialog over the host.
	 */
	public static void show(Reason reason, DialogHost host, DialogResultListener listener) {
		RegistrationDialog.Mode mode = RegistrationDialog.Mode.valueOf(reason.name());
		SignUpDialog dialog = new SignUpDialog(mode, new PromptResultListener(listener));
		host.openDialog(dialog, "SignUp", null);
	}

}
