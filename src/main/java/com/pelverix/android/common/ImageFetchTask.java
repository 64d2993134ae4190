/*
 * Downloads one image on a background thread and decodes it to a bitmap. It then queues an
 * ImageDeliverTask on the callback executor, which reads these fields to reach
 * ImageLoader.deliver.
 */
package com.pelverix.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.async.AsyncRunner;
import com.pelverix.android.open.NPLog;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Fetches one image in the background and hands it to the main thread. A failed fetch leaves the
 * placeholder.
 */
final class ImageFetchTask implements Callable<Object> {

	final ImageLoader loader;
	final String url;
	final ImageView view;
	final boolean cache;

	ImageFetchTask(final ImageLoader loader, final String url, final ImageView view, final boolean cache) {
		this.loader = loader;
		this.url = url;
		this.view = view;
		this.cache = cache;
	}

	@Override
	public final Object call() throws Exception {
		final Bitmap bitmap;
		try {
			final InputStream in = new URL(this.url).openStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			NPLog.e("Image loading failed for " + this.url + ": " + e);
			return null;
		}
		// decodeStream returns null for data it cannot decode, and that case also skips delivery.
		if (bitmap != null) {
			AsyncRunner.run(new ImageDeliverTask(this, bitmap), AsyncRunner.CALLBACK_EXECUTOR);
		}
		return null;
	}
}
