package com.pelverix.android.ui.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverix.android.ads.NPNativeAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of native ads under a title, one row (name and description) per ad.
 */
public final class NPNativeAdsView extends LinearLayout {

	/**
	 * The title above the ads.
	 */
	private final TextView titleView;

	/**
	 * The ads shown, in the order of their rows.
	 */
	private final List<NPNativeAdItem> adItems = new ArrayList<NPNativeAdItem>();

	public NPNativeAdsView(final Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.titleView = new TextView(context);
		this.addView(this.titleView);
	}

	public final void setTitle(final String title) {
		this.titleView.setText(title);
	}

	/**
	 * Replaces the ads shown with the given ones.
	 */
	public final void setAdItems(final List<NPNativeAdItem> ads) {
		this.removeViews(1, this.getChildCount() - 1);
		this.adItems.clear();
		this.adItems.addAll(ads);
		for (final NPNativeAdItem ad : ads) {
			final TextView row = new TextView(this.getContext());
			row.setText(ad.title + "\n" + ad.description);
			this.addView(row);
		}
	}

	/**
	 * @return The ads shown, maybe none.
	 */
	public final List<NPNativeAdItem> getAdItems() {
		return this.adItems;
	}
}
