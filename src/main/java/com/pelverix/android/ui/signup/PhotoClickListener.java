/*
 * Starts the platform's picture picker for the photo in NameAndPhotoDialog.
 */
package com.pelverix.android.ui.signup;

import android.content.Intent;
import android.view.View;

/**
 * Lets the player pick a picture; NameAndPhotoDialog.onActivityResult takes it.
 */
final class PhotoClickListener implements View.OnClickListener {

	final NameAndPhotoDialog dialog;

	PhotoClickListener(NameAndPhotoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Started through the fragment, so the result reaches the dialog's onActivityResult, which
		// ignores any other request code.
		dialog.startActivityForResult(intent, NameAndPhotoDialog.PICK_PHOTO_REQUEST);
	}

}
