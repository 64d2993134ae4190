package com.pelverix.android.ui.common;

import android.widget.EditText;

import com.pelverix.android.R;

/**
 * Gives the form fields their look: dark text on the light field the dialogs' theme draws.
 */
public final class EditTextStyler {

	private EditTextStyler() {
	}

	public static void apply(EditText field) {
		field.setTextColor(field.getResources().getColor(R.color.np__palette_dark_blue));
		field.setHintTextColor(field.getResources().getColor(R.color.np__palette_dark_blue_transparent));
	}

}
