package com.pelverix.android.common;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * Hands a fetched image to its view, on the main thread.
 */
final class ImageDeliverTask implements Callable<Object> {

	final ImageFetchTask fetch;
	final Bitmap bitmap;

	ImageDeliverTask(final ImageFetchTask fetch, final Bitmap bitmap) {
		this.fetch = fetch;
		this.bitmap = bitmap;
	}

	@Override
	public final Object call() {
		this.fetch.loader.deliver(this.fetch.url, this.fetch.view, this.bitmap, this.fetch.cache);
		return null;
	}
}
