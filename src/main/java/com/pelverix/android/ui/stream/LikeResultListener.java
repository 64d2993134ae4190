/*
 * Adapts the stream manager's like result to the handler's LikeCallback. An updated state and
 * count are passed straight on. A network error instead shows a no-network alert on the host's
 * activity and leaves the callback uncalled.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.GameStreamManager;
import com.pelverix.android.ui.util.DialogUtils;

final class LikeResultListener implements GameStreamManager.LikeListener {
	final PostActionsHandler owner;
	final PostActionsHandler.LikeCallback callback;

	LikeResultListener(PostActionsHandler owner, PostActionsHandler.LikeCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onNetworkError() {
		DialogUtils.showAlert(owner.host.getActivity(), 0, R.string.np__string_service_general_no_network_dialog_text_key, 0, 0, null, null);
	}

	@Override
	public final void onLikeUpdated(boolean liked, int likesCount) {
		callback.onLikeChanged(liked, likesCount);
	}
}
