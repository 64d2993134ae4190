package com.pelverix.android.ui.stream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.open.ui.NPImageView;
import com.pelverix.android.ui.common.BaseDialog;

/**
 * Shows one image over the whole page.
 */
public final class FullPageImageDialog extends BaseDialog {

	private String imageUrl;

	/**
	 * Sets the image to show. Must be called before the dialog is opened.
	 */
	public final void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	protected final String getDialogName() {
		return "FullPageImage";
	}

	/**
	 * Over the whole page, with no title band.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.np__dialog_full_page_image, container, false);
		ImageLoader.getInstance().loadImage(this.imageUrl, (NPImageView) v.findViewById(R.id.np__full_page_image));

		// The inflated layout is passed as the container to the base class.
		return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}
}
