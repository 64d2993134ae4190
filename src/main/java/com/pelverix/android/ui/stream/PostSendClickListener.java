package com.pelverix.android.ui.stream;

import android.view.View;

/**
 * Sends the post of the post dialog.
 */
final class PostSendClickListener implements View.OnClickListener {

	final GamestreamPostDialog dialog;

	PostSendClickListener(GamestreamPostDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		this.dialog.post();
	}
}
