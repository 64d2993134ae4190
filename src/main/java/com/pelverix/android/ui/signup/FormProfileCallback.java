package com.pelverix.android.ui.signup;

import com.pelverix.android.profile.ProfileManager;

/**
 * The player is signed in whatever the fetch gives, so both outcomes complete the form.
 */
final class FormProfileCallback implements ProfileManager.FetchListener {

	final ProfileFormDialog dialog;

	FormProfileCallback(ProfileFormDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onFailure() {
		dialog.complete();
	}

	@Override
	public final void onSuccess() {
		dialog.complete();
	}

}
