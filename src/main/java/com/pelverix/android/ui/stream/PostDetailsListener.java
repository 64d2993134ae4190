/*
 * Finishes the post details fetch started by the handler. Either way it dismisses the loading
 * dialog first. It then shows a failure alert, or opens a details dialog with the fetched post on
 * the host.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.GameStreamManager;
import com.pelverix.android.gamestream.StreamGamePost;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.util.DialogHost;
import com.pelverix.android.ui.util.DialogUtils;
import com.pelverix.android.ui.util.LoadingDialog;

final class PostDetailsListener implements GameStreamManager.FetchCallback {
	final PostActionsHandler owner;
	final LoadingDialog dialog;

	PostDetailsListener(PostActionsHandler owner, LoadingDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onFetchFailed() {
		NPLog.e("Failed to fetch post details");
		if (dialog != null) {
			dialog.dismiss();
		}
		DialogUtils.showAlert(owner.host.getActivity(), 0, R.string.np__string_service_full_story_status_failed_to_fetch_post_details_label_key, 0, 0, null, null);
	}

	@Override
	public final void onFetchSucceeded(StreamGamePost post) {
		// The dialog is null-checked on both paths, so a listener made without a loading dialog
		// still works.
		if (dialog != null) {
			dialog.dismiss();
		}

		// The fetched post is set before the dialog is opened, so the dialog has its post when it
		// is shown.
		final PostDetailsDialog postDialog = new PostDetailsDialog();
		postDialog.setPost(post);
		((DialogHost) owner.host).openDialog(postDialog, postDialog.getTag(), null);
	}
}
