package com.pelverix.android.ui.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelverix.android.common.AppContext;

import java.lang.ref.WeakReference;

/**
 * Holds the image shown behind the dashboard's screens, and shows it on the dashboard's view.
 */
public final class BackgroundImageManager {

	private static final BackgroundImageManager instance = new BackgroundImageManager();

	/**
	 * The current background, or null for the default one.
	 */
	private Drawable background = null;

	/**
	 * The view of the open dashboard, the one that shows the background.
	 */
	private WeakReference<View> target = new WeakReference<View>(null);

	private BackgroundImageManager() {
	}

	public static BackgroundImageManager getInstance() {
		return instance;
	}

	/**
	 * Shows the background, now and after each load, on the view of a dashboard being opened.
	 */
	public final void attach(final View view) {
		this.target = new WeakReference<View>(view);
		this.show();
	}

	/**
	 * Makes the image in the file the background.
	 */
	public final void loadBackground(final String path) {
		final Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			this.background = new BitmapDrawable(AppContext.getInstance().getContext().getResources(), bitmap);
			this.show();
		}
	}

	private void show() {
		final View view = this.target.get();
		if (view != null && this.background != null) {
			view.setBackgroundDrawable(this.background);
		}
	}
}
