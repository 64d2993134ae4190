package com.pelverix.android.open.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An image view that shows its image cut to a circle, used for player pictures.
 */
public class NPCircularImageView extends NPImageView {

	private final Path clip = new Path();

	public NPCircularImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Hardware-accelerated canvases before Android 4.3 cannot clip to a path.
		this.setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final float radius = Math.min(this.getWidth(), this.getHeight()) / 2f;
		this.clip.reset();
		this.clip.addCircle(this.getWidth() / 2f, this.getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(this.clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
