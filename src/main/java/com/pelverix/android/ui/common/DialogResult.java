package com.pelverix.android.ui.common;

/**
 * Result codes a dialog reports to its listener.
 */
public final class DialogResult {

	public static final int SUCCEEDED = 1;
	public static final int FAILED = 2;
	public static final int CANCELLED = 3;

	private DialogResult() {
	}

}
