package com.pelverix.android.ui.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.common.EditTextStyler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The step after sign-up: the player gives a name and, if he likes, a photo from his pictures.
 * Save sends both to his profile; when the server has them the dialog closes, which tells the
 * listener it was opened with.
 */
public final class NameAndPhotoDialog extends BaseDialog {

	static final int PICK_PHOTO_REQUEST = 1;

	/**
	 * The photo is scaled down to fit this many pixels a side before it is sent.
	 */
	private static final int PHOTO_SIZE = 256;

	private final String email;

	EditText nameField;
	TextView errorView;
	private ImageView photoView;

	/**
	 * The chosen photo as PNG in Base64, or null while none is chosen.
	 */
	String photo;

	public NameAndPhotoDialog() {
		this(null);
	}

	/**
	 * @param email The email signed up with; the part before the @ is offered as the name.
	 */
	public NameAndPhotoDialog(String email) {
		this.email = email;
	}

	@Override
	protected final String getDialogName() {
		return "NameAndPhoto";
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retView = inflater.inflate(R.layout.np__dialog_name_and_photo, container, false);

		errorView = (TextView) retView.findViewById(R.id.np__name_and_photo_error);
		nameField = (EditText) retView.findViewById(R.id.np__name_and_photo_name_text_box);
		EditTextStyler.apply(nameField);
		if (email != null) {
			nameField.setText(email.substring(0, Math.max(email.indexOf('@'), 0)));
		}

		photoView = (ImageView) retView.findViewById(R.id.np__name_and_photo_picture);
		photoView.setOnClickListener(new PhotoClickListener(this));
		retView.findViewById(R.id.np__name_and_photo_save_button).setOnClickListener(new SaveProfileClickListener(this));

		return super.onCreateView(inflater, (ViewGroup) retView, savedInstanceState);
	}

	/**
	 * Takes the picture the player picked, scaled down, as the photo to send.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PHOTO_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}

		Bitmap picture = null;
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
			try {
				picture = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			NPLog.e("Failed to read the picked photo: " + e.getMessage());
		}

		if (picture == null) {
			return;
		}

		float scale = Math.min(1f, (float) PHOTO_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
		picture = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)), Math.max(1, Math.round(picture.getHeight() * scale)), true);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		photo = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		photoView.setImageBitmap(picture);
	}

	final void showError(String message) {
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}

}
