package com.pelverix.android.open.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The SDK's image view, filled by {@link com.pelverix.android.common.ImageLoader}.
 */
public class NPImageView extends ImageView {

	public NPImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
