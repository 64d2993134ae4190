package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.ui.common.BaseDialog;

/**
 * Closes the dialog it belongs to.
 */
final class CloseClickListener implements View.OnClickListener {
	final BaseDialog dialog;

	CloseClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.closeDialog();
	}
}
