package com.pelverix.android.ui.signup;

/**
 * Holds the modes the sign-up and sign-in forms open in. The mode names the action that needed
 * the sign-up, and picks the title SignUpDialog shows.
 */
public final class RegistrationDialog {

	public enum Mode {
		DEFAULT,
		ADD_BUDDY,
		MESSAGE_BUDDY,
		CHALLENGE_BUDDY,
		LIKE,
		FLAG,
		EDIT_PROFILE,
		SHARE_MOMENTS,
		POST,
		CHANGE_SETTINGS,
		ASYNC_CHALLENGE
	}

	private RegistrationDialog() {
	}

}
