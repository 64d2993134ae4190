/*
 * ShareMomentsDialog makes one per thumbnail, holding that thumbnail's index, so a tap makes it
 * the selected moment and shows it large.
 */
package com.pelverix.android.ui.gamestreams;

import android.view.View;

/**
 * Chooses the tapped moment for sharing.
 */
final class MomentClickListener implements View.OnClickListener {

	final ShareMomentsDialog dialog;
	final int index;

	MomentClickListener(ShareMomentsDialog dialog, int index) {
		this.dialog = dialog;
		this.index = index;
	}

	@Override
	public final void onClick(final View view) {
		this.dialog.select(this.index);
	}
}
