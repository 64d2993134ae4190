package com.pelverix.android.ui.gamestreams;

import com.pelverix.android.ui.common.DialogResult;
import com.pelverix.android.ui.login.LoginPrompt;

/**
 * Shares the moment once the sign-in prompt succeeded; any other result shares nothing.
 */
final class ShareMomentsLoginListener implements LoginPrompt.DialogResultListener {

	final ShareMomentsDialog dialog;

	ShareMomentsLoginListener(ShareMomentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDialogResult(final int result) {
		if (result == DialogResult.SUCCEEDED) {
			this.dialog.share();
		}
	}
}
