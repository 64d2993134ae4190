package com.pelverix.android.ui.common;

import android.widget.EditText;

import com.pelverix.android.R;

/**
 * Gives the form fields their look over the dark dialog background.
 */
public final class EditTextStyler {

	/**
	 * White at 60%, for hints over the dark background.
	 */
	private static final int HINT_COLOR = 0x99FFFFFF;

	private EditTextStyler() {
	}

	public static void apply(EditText field) {
		field.setTextColor(field.getResources().getColor(R.color.np__white));
		field.setHintTextColor(HINT_COLOR);
	}

}
