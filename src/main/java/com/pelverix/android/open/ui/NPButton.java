package com.pelverix.android.open.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelverix.android.R;

/**
 * The SDK's flat, rounded button. Until a color is set, it has the SDK's fill, darker while pressed.
 */
public class NPButton extends Button {

	private final GradientDrawable shape = new GradientDrawable();

	public NPButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.shape.setCornerRadius(4 * this.getResources().getDisplayMetrics().density);
		this.setBackgroundResource(R.drawable.np__button);
		this.setShadow(true);
	}

	/**
	 * Fills the button with the color, without a border.
	 */
	public void setColor(final int color) {
		this.shape.setColor(color);
		this.shape.setStroke(0, Color.TRANSPARENT);
		this.setBackgroundDrawable(this.shape);
	}

	/**
	 * Fills the button with the color inside a border of the other color.
	 */
	public void setColorWithBorder(final int color, final int borderColor) {
		this.shape.setColor(color);
		this.shape.setStroke(Math.round(this.getResources().getDisplayMetrics().density), borderColor);
		this.setBackgroundDrawable(this.shape);
	}

	/**
	 * Shows or hides the shadow under the button's text.
	 */
	public void setShadow(final boolean hasShadow) {
		if (hasShadow) {
			this.setShadowLayer(1, 0, 1, Color.argb(0x80, 0, 0, 0));
		} else {
			this.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		}
	}
}
