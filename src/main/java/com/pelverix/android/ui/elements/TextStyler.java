package com.pelverix.android.ui.elements;

import android.text.Html;

/**
 * Turns server text, which may carry simple HTML tags such as &lt;b&gt;, into styled text.
 */
public final class TextStyler {

	private TextStyler() {
	}

	/**
	 * @param text The text to style. null gives an empty text.
	 * @return The styled text.
	 */
	public static CharSequence style(final String text) {
		return text == null ? "" : Html.fromHtml(text);
	}
}
