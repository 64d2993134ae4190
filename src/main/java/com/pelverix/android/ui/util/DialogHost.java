package com.pelverix.android.ui.util;

import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.common.DialogCompletion;

/**
 * A screen that can open SDK dialogs over itself.
 */
public interface DialogHost {

	/**
	 * Shows the dialog.
	 * @param dialog The dialog to show.
	 * @param tag The fragment tag, or null for the dialog's name.
	 * @param listener Told when the dialog closes itself after its task. Can be null.
	 */
	void openDialog(BaseDialog dialog, String tag, DialogCompletion.Listener listener);
}
