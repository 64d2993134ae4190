package com.pelverix.android.ui.common;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.ui.util.DialogUtils;
import com.pelverix.android.ui.util.LoadingDialog;

/**
 * A dialog of the SDK. It can open further dialogs, show progress, and close itself when its task
 * is done, which tells the listener it was opened with.
 */
public abstract class BaseDialog extends DialogFragment {

	private DialogCompletion.Listener completionListener;

	private LoadingDialog progress;

	/**
	 * @return The dialog's name, its tag when opened without one.
	 */
	protected abstract String getDialogName();

	/**
	 * Shows the dialog.
	 * @param tag The fragment tag, or null for the dialog's name.
	 * @param listener Told when the dialog closes itself. Can be null.
	 */
	public void open(final FragmentManager manager, final String tag, final DialogCompletion.Listener listener) {
		this.completionListener = listener;
		this.show(manager, tag != null ? tag : this.getDialogName());
	}

	/**
	 * Subclasses inflate their layout and pass it here as the container; it is the dialog's view.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return container;
	}

	/**
	 * Opens another dialog over this one.
	 */
	public void openDialog(final BaseDialog dialog, final String tag, final DialogCompletion.Listener listener) {
		dialog.open(this.getFragmentManager(), tag, listener);
	}

	public void showProgress(final int messageId) {
		this.hideProgress();
		this.progress = DialogUtils.showLoading(this.getActivity(), messageId);
	}

	public void hideProgress() {
		if (this.progress != null) {
			this.progress.dismiss();
			this.progress = null;
		}
	}

	/**
	 * Closes the dialog after its task and tells the listener, once.
	 */
	public void closeDialog() {
		this.hideProgress();
		this.dismissAllowingStateLoss();
		final DialogCompletion.Listener listener = this.completionListener;
		this.completionListener = null;
		if (listener != null) {
			listener.onCompleted();
		}
	}
}
