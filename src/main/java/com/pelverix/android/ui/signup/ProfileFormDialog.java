package com.pelverix.android.ui.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.common.DialogCompletion;
import com.pelverix.android.ui.common.EditTextStyler;
import com.pelverix.android.ui.signup.RegistrationDialog.Mode;

/**
 * Sign-in form for a player who already has an account. Signs in with email and password, fetches
 * the profile, closes and then tells the listener given to the constructor. A forgotten password
 * is reset by email.
 */
public final class ProfileFormDialog extends BaseDialog {

	final DialogCompletion.Listener listener;
	private final String email;

	EditText emailField;
	EditText passwordField;
	TextView errorView;

	public ProfileFormDialog() {
		this(Mode.DEFAULT, null, null);
	}

	/**
	 * @param mode The mode the sign-up was opened in; the form is the same in every mode.
	 * @param email Prefilled in the email field.
	 * @param listener Told once the player is signed in.
	 */
	public ProfileFormDialog(Mode mode, String email, DialogCompletion.Listener listener) {
		this.email = email;
		this.listener = listener;
	}

	@Override
	protected final String getDialogName() {
		return "ProfileForm";
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retView = inflater.inflate(R.layout.np__dialog_profile_form, container, false);

		errorView = (TextView) retView.findViewById(R.id.np__profile_form_error);
		emailField = (EditText) retView.findViewById(R.id.np__profile_form_email_text_box);
		EditTextStyler.apply(emailField);
		emailField.setText(email);
		passwordField = (EditText) retView.findViewById(R.id.np__profile_form_password_text_box);
		EditTextStyler.apply(passwordField);

		retView.findViewById(R.id.np__profile_form_sign_in_button).setOnClickListener(new FormSignInClickListener(this));
		retView.findViewById(R.id.np__profile_form_forgot_password_link).setOnClickListener(new ForgotPasswordClickListener(this));

		return super.onCreateView(inflater, (ViewGroup) retView, savedInstanceState);
	}

	final void showError(String message) {
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the form, then tells the listener, which may close the sign-up under it.
	 */
	final void complete() {
		closeDialog();
		if (listener != null) {
			listener.onCompleted();
		}
	}

}
