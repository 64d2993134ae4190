/*
 * A full-screen dialog that collects an email and password for sign-up and also offers a sign-in
 * form, Facebook sign-in, a privacy page and cancel. onCreateView wires each control to a small
 * listener class that holds a reference to this dialog. Those classes read the package-private
 * fields emailField, passwordField and errorView, and call back into finish, showProgress,
 * hideProgress and closeDialog. Outcomes reach the optional ResultListener through finish, which
 * lets only the first result through. The mode picks the title and survives recreation through the
 * saved instance state.
 */
package com.pelverix.android.ui.signup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.text.LocalizedStrings;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.common.DialogResult;
import com.pelverix.android.ui.common.EditTextStyler;
import com.pelverix.android.ui.signup.RegistrationDialog.Mode;

import java.util.regex.Pattern;

public final class SignUpDialog extends BaseDialog {
	
	/**
	 * Receives a DialogResult code; the dialog may be built without one, in which case callback is
	 * null.
	 */
	public interface ResultListener {
		void onResult(int resultCode);
	}
	
	/**
	 * Bundle key under which the Mode is saved and restored.
	 */
	private static final String PAGE_TITLE_INSTANCE_STATE_KEY = "PAGE_TITLE_PREFIX";
	
	/**
	 * Not final because onCreateView replaces it with the saved value after recreation; it selects
	 * the title text.
	 */
	private Mode mode;
	
	/**
	 * May be null, as the no-argument constructor passes; the shown callers check for null before
	 * use.
	 */
	final ResultListener callback;
	
	/**
	 * Set by the first finish call, after which later calls are dropped; for example, a cancel
	 * arriving after SUCCEEDED is not reported.
	 */
	private boolean resultSent = false;
	
	/**
	 * These three fields are package-private so the listener and callback classes can read input
	 * and show errors; they stay null until onCreateView runs.
	 */
	EditText emailField;
	EditText passwordField;
	TextView errorView;
	
	private NPButton signUpButton;
	private NPButton facebookButton;
	private Button signInLinkButton;
	private TextView privacyLinkView;
	private ImageButton cancelButton;
	private TextView titleView;
	
	/**
	 * Default mode and no listener, so results are recorded but not delivered anywhere.
	 */
	public SignUpDialog() {
		this(Mode.DEFAULT, null);
	}
	
	public SignUpDialog(Mode mode, ResultListener callback) {
		this.mode = mode;
		this.callback = callback;
	}
	
	@Override
	protected final String getDialogName() {
		return "SignUp";
	}
	
	/**
	 * Reports resultCode at most once. Example: CancelClickListener calls finish(CANCELLED) and
	 * then closeDialog; if onCancel also fires, resultSent is already true and nothing more is
	 * sent.
	 */
	final void finish(int resultCode) {
		if (!resultSent) {
			resultSent = true;

			if (callback != null) {
				callback.onResult(resultCode);
			}
		}
	}
	
	/**
	 * Shown after sign-up with the trimmed email; its completion listener reports SUCCEEDED and
	 * closes this dialog.
	 */
	protected final void showNameAndPhotoDialog() {
		String email = emailField.getText().toString().trim();

		NameAndPhotoDialog dialogContent = new NameAndPhotoDialog(email);
		openDialog(dialogContent, "NameAndPhoto", new NameAndPhotoListener(this));
	}

	/**
	 * The email is passed as typed, without trimming; completion is reported by the form's own
	 * listener, so openDialog gets null.
	 */
	protected final void showProfileDialog() {
		String email = emailField.getText().toString();

		ProfileFormDialog dialogContent = new ProfileFormDialog(mode, email, new ProfileFormListener(this));
		openDialog(dialogContent, "SignUp", null);
	}
	
	final void showChildDialog(BaseDialog dialogContent, String tag) {
		openDialog(dialogContent, tag, null);
	}
	
	/**
	 * Reports CANCELLED, which finish ignores if a result has already been sent.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		finish(DialogResult.CANCELLED);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retView = inflater.inflate(R.layout.np__dialog_registration_signup, container, false);
		
		// Restores the mode saved by onSaveInstanceState before the title is chosen from it; on
		// first creation the constructor's mode stays.
		if (savedInstanceState != null && savedInstanceState.containsKey(PAGE_TITLE_INSTANCE_STATE_KEY)) {
			mode = (Mode) savedInstanceState.getSerializable(PAGE_TITLE_INSTANCE_STATE_KEY);
		}
		
		titleView = (TextView) retView.findViewById(R.id.np__credentials_email_password_form_title);
		titleView.setText(LocalizedStrings.getFromResources(getResources(), getTitleResourceId(mode)));
				
		errorView = (TextView) retView.findViewById(R.id.np__credentials_email_password_form_error);
		// INVISIBLE rather than GONE keeps the error line's space reserved, so the layout does not
		// shift when a message appears.
		errorView.setVisibility(View.INVISIBLE);
		
		emailField = (EditText) retView.findViewById(R.id.np__credentials_form_email_text_box);
		EditTextStyler.apply(emailField);
		emailField.setHint(LocalizedStrings.get(getActivity(), R.string.np__string_service_signup_text_email_key));
		// Prefills the field with the first device account that looks like an email; a null result
		// leaves the field empty.
		emailField.setText(getDeviceEmail(getActivity()));
		emailField.setOnFocusChangeListener(new EmailFocusListener(this));
		
		passwordField = (EditText) retView.findViewById(R.id.np__credentials_email_password_form_password_text_box);
		EditTextStyler.apply(passwordField);
		passwordField.setHint(LocalizedStrings.get(getActivity(), R.string.np__string_service_signup_text_password_key));
		passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
				
		signUpButton = (NPButton) retView.findViewById(R.id.np__credentials_email_password_form_action_button);
		signUpButton.setText(LocalizedStrings.get(getActivity(), R.string.np__string_service_signup_button_key));
		signUpButton.setOnClickListener(new SignUpClickListener(this));
		
		facebookButton = (NPButton) retView.findViewById(R.id.np__credentials_facebook_sign_in_action_button);
		// Without a Facebook bridge the button gets no click listener here, so taps on it do
		// nothing.
		if (AuthManager.getInstance().hasFacebookBridge()) {
			facebookButton.setOnClickListener(new FacebookClickListener(this));
		}
		
		signInLinkButton = (Button) retView.findViewById(R.id.np__credentials_email_password_form_under_button_link);
		String buttonText = LocalizedStrings.get(getActivity(), R.string.np__string_service_signup_button_signin_key);
		String underlineText = LocalizedStrings.get(getActivity(), R.string.np__string_service_signup_button_signin_underline_key);
		// Underlines only the part of the label that matches the underline string. Example: for
		// "Have an account? Sign in" with "Sign in", the start is 17 and the span covers 17 to 24.
		// If the substring is absent, indexOf gives -1 and plain text is used.
		int underlineTextStart = buttonText.indexOf(underlineText);
		CharSequence buttonLabel = buttonText;
		if (underlineTextStart >= 0) {
			SpannableString spannableStringWrapper = new SpannableString(buttonText);
			spannableStringWrapper.setSpan(new UnderlineSpan(), underlineTextStart, underlineTextStart + underlineText.length(), 0);
			
			buttonLabel = spannableStringWrapper;
		}
		signInLinkButton.setText(buttonLabel);
		signInLinkButton.setOnClickListener(new SignInClickListener(this));
		
		cancelButton = (ImageButton) retView.findViewById(R.id.np__credentials_signup_action_bar_cancel_button);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		privacyLinkView = (TextView) retView.findViewById(R.id.np__credentials_signup_privacy_policy_link);
		privacyLinkView.setText(LocalizedStrings.get(getActivity(), R.string.np__string_service_signup_button_policy_key));
		privacyLinkView.setOnClickListener(new PrivacyClickListener(this));
		
		// The inflated layout is passed to BaseDialog.onCreateView as the container, and whatever
		// that call returns becomes this dialog's view.
		return super.onCreateView(inflater, (ViewGroup) retView, savedInstanceState);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Logged on every resume, not only the first display.
		Analytics.logEvent("NPA_SIGN_UP_DISPLAYED");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saved so onCreateView can restore the mode and its title after recreation.
		outState.putSerializable(PAGE_TITLE_INSTANCE_STATE_KEY, mode);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Maps each listed Mode to its title string; DEFAULT and any unlisted mode fall through to the
	 * generic sign-up title.
	 */
	private static int getTitleResourceId(Mode mode) {
		switch (mode) {
			case ADD_BUDDY:
				return R.string.np__string_service_signup_label_add_buddy_key;
			case MESSAGE_BUDDY:
				return R.string.np__string_service_signup_label_message_buddy_key;
			case CHALLENGE_BUDDY:
				return R.string.np__string_service_signup_label_challenge_buddy_key;
			case LIKE:
				return R.string.np__string_service_signup_label_like_key;
			case FLAG:
				return R.string.np__string_service_signup_label_flag_key;
			case EDIT_PROFILE:
				return R.string.np__string_service_signup_label_edit_profile_key;
			case SHARE_MOMENTS:
				return R.string.np__string_service_signup_label_share_moments_key;
			case POST:
				return R.string.np__string_service_signup_label_post_key;
			case CHANGE_SETTINGS:
				return R.string.np__string_service_signup_label_change_settings_key;
			case ASYNC_CHALLENGE:
				return R.string.np__string_service_signup_label_async_challenge_key;
			default:
				return R.string.np__string_service_signup_label_key;
		}
	}
	
	// Returns the first device account name that looks like an e-mail address, if the permission is granted.
	private static String getDeviceEmail(Context context) {
		if (context.getPackageManager().checkPermission("android.permission.GET_ACCOUNTS", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			for (Account account : AccountManager.get(context).getAccounts()) {
				// Account names that are not email addresses, such as a plain username, are
				// skipped; the first match in the order AccountManager returns wins.
				if (emailPattern.matcher(account.name).matches()) {
					return account.name;
				}
			}
		}
		return null;
	}

}
