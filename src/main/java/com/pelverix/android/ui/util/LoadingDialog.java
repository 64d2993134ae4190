package com.pelverix.android.ui.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner with a message, made by {@link DialogUtils#showLoading}. Close it with dismiss().
 */
public final class LoadingDialog extends ProgressDialog {

	LoadingDialog(final Context context) {
		super(context);
	}
}
