package com.pelverix.android.ui.common;

/**
 * Completion of a dialog opened through a DialogHost.
 */
public final class DialogCompletion {

	/**
	 * Called once when the opened dialog completes its task.
	 */
	public interface Listener {
		void onCompleted();
	}

	private DialogCompletion() {
	}

}
