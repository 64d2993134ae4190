package com.pelverix.android.ui.common;

import android.util.Patterns;

/**
 * Checks of what the player types in the forms.
 */
public final class InputValidator {

	private InputValidator() {
	}

	/**
	 * @return true when the whole text is an e-mail address
	 */
	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

}
