package com.pelverix.android.ui.util;

import android.content.res.Resources;
import android.text.format.DateUtils;

/**
 * Formats server timestamps for display.
 */
public final class TimeFormatter {

	private TimeFormatter() {
	}

	/**
	 * @param resources Unused; kept for the callers' form.
	 * @param timestampSeconds A time in epoch seconds, as the server sends it.
	 * @return The time relative to now, e.g. "5 minutes ago" or "in 2 days".
	 */
	public static String format(final Resources resources, final long timestampSeconds) {
		return DateUtils.getRelativeTimeSpanString(timestampSeconds * 1000L, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS).toString();
	}
}
