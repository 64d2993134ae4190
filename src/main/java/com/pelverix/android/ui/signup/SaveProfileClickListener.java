package com.pelverix.android.ui.signup;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.net.ApiClient;

/**
 * Sends the name, trimmed, and the photo if one was picked. The server refuses an empty name.
 */
final class SaveProfileClickListener implements View.OnClickListener {

	final NameAndPhotoDialog dialog;

	SaveProfileClickListener(NameAndPhotoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		String name = dialog.nameField.getText().toString().trim();

		dialog.errorView.setVisibility(View.INVISIBLE);
		dialog.showProgress(R.string.np__string_service_name_and_photo_saving);
		ApiClient.getInstance().updateProfile(name, dialog.photo, new ProfileUpdateCallback(dialog));
	}

}
