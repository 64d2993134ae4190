/*
 * Holds a like or unlike request made while signed out, and replays it once the login prompt
 * reports success. The saved result listener is passed on unchanged, so the footer still gets the
 * new like state. Other results drop the request.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.gamestream.GameStreamManager;
import com.pelverix.android.gamestream.StreamPostBase;
import com.pelverix.android.ui.login.LoginPrompt;
import com.pelverix.android.ui.common.DialogResult;

final class DeferredLikeListener implements LoginPrompt.DialogResultListener {
	final PostActionsHandler owner;
	final StreamPostBase post;
	final boolean like;
	final GameStreamManager.LikeListener callback;

	DeferredLikeListener(PostActionsHandler owner, StreamPostBase post, boolean like, GameStreamManager.LikeListener callback) {
		this.owner = owner;
		this.post = post;
		this.like = like;
		this.callback = callback;
	}

	@Override
	public final void onDialogResult(int result) {
		if (result == DialogResult.SUCCEEDED) {
			PostActionsHandler.setLike(post, like, callback);
		}
	}
}
