package com.pelverix.android.ui.stream;

import com.pelverix.android.R;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.util.DialogUtils;

/**
 * Closes the post or share-moments dialog once its post is on the stream; a failure keeps it open with an alert.
 */
public final class PostSendCallback extends ResponseCallback {

	final BaseDialog dialog;

	public PostSendCallback(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(final Response response) {
		this.dialog.closeDialog();
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		this.dialog.hideProgress();
		DialogUtils.showAlert(this.dialog.getActivity(), 0, R.string.np__string_service_post_failed_key, 0, 0, null, null);
	}
}
