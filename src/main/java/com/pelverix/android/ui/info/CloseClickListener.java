package com.pelverix.android.ui.info;

import android.view.View;

import com.pelverix.android.ui.common.BaseDialog;

final class CloseClickListener implements View.OnClickListener {

	final BaseDialog dialog;

	CloseClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.closeDialog();
	}

}
