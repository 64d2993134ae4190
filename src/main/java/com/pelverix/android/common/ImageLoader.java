package com.pelverix.android.common;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.async.AsyncRunner;
import com.pelverix.android.R;

/**
 * Loads images from URLs into image views. The image is fetched off the main thread; the view
 * shows the placeholder until then, and for good when there is no URL. A view asked to show
 * another URL meanwhile ignores the earlier image.
 */
public final class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	/**
	 * Images already fetched, by URL.
	 */
	final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * Loads the image with no placeholder and keeps it for later loads.
	 */
	public void loadImage(final String url, final ImageView view) {
		this.loadImage(url, view, 0, true);
	}

	/**
	 * @param url The image URL.
	 * @param view The view to show it.
	 * @param placeholderId The drawable shown until the image arrives, or 0 for none.
	 * @param cache Whether the fetched image is kept for later loads of the same URL.
	 */
	public void loadImage(final String url, final ImageView view, final int placeholderId, final boolean cache) {
		view.setTag(R.id.np__image_loader_url, url);
		final Bitmap cached = (url == null) ? null : this.cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (placeholderId != 0) {
			view.setImageResource(placeholderId);
		} else {
			view.setImageDrawable(null);
		}
		if (url == null) {
			return;
		}
		AsyncRunner.runAsync(new ImageFetchTask(this, url, view, cache));
	}

	/**
	 * Shows the fetched image, on the main thread, if the view still wants that URL.
	 */
	final void deliver(final String url, final ImageView view, final Bitmap bitmap, final boolean cache) {
		if (cache) {
			this.cache.put(url, bitmap);
		}
		if (url.equals(view.getTag(R.id.np__image_loader_url))) {
			view.setImageBitmap(bitmap);
		}
	}
}
