/*
 * Set on the share button; a tap calls onShareTapped, which shares at once when signed in or shows
 * the sign-in prompt first.
 */
package com.pelverix.android.ui.gamestreams;

import android.view.View;

/**
 * Shares the chosen moment.
 */
final class ShareMomentClickListener implements View.OnClickListener {

	final ShareMomentsDialog dialog;

	ShareMomentClickListener(ShareMomentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		this.dialog.onShareTapped();
	}
}
