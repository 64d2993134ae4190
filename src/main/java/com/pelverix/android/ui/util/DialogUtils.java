package com.pelverix.android.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the SDK's simple dialogs.
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	/**
	 * Shows a spinner that the user cannot cancel.
	 * @param activity The activity to show it over.
	 * @param messageId The string resource of the message.
	 * @return The shown dialog; dismiss it when the work is done.
	 */
	public static LoadingDialog showLoading(final Activity activity, final int messageId) {
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setMessage(activity.getString(messageId));
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows an alert. A resource id of 0 leaves that part out, except the positive button, which
	 * is then labelled OK.
	 * @return The shown dialog.
	 */
	public static AlertDialog showAlert(final Activity activity, final int titleId, final int messageId, final int positiveId,
			final int negativeId, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (titleId != 0) {
			builder.setTitle(titleId);
		}
		if (messageId != 0) {
			builder.setMessage(messageId);
		}
		builder.setPositiveButton(positiveId != 0 ? positiveId : android.R.string.ok, positiveListener);
		if (negativeId != 0) {
			builder.setNegativeButton(negativeId, negativeListener);
		}
		return builder.show();
	}
}
