/*
 * Ends the profile load started by openProfile. It dismisses the loading dialog for any result and
 * shows an alert only when the result is FAILED. Other results show nothing more here.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.R;
import com.pelverix.android.ui.common.DialogResult;
import com.pelverix.android.ui.profile.ProfileLoader;
import com.pelverix.android.ui.util.DialogUtils;
import com.pelverix.android.ui.util.LoadingDialog;

final class ProfileFetchListener implements ProfileLoader.Callback {
	final PostActionsHandler owner;
	final LoadingDialog dialog;

	ProfileFetchListener(PostActionsHandler owner, LoadingDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onResult(final int result) {
		if (dialog != null) {
			dialog.dismiss();
		}

		if (result == DialogResult.FAILED) {
			DialogUtils.showAlert(owner.host.getActivity(), 0, R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key, 0, 0, null, null);
		}
	}
}
