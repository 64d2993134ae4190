package com.pelverix.android.ui.tournaments;

import com.pelverix.android.ads.AdsManager;
import com.pelverix.android.ads.NPNativeAdItem;

import java.util.List;

/**
 * Puts the loaded ads into the footer of the results list.
 */
final class ResultsAdsCallback implements AdsManager.AdsCallback {

	/**
	 * The fragment whose footer shows the ads.
	 */
	final ResultsFragment fragment;

	ResultsAdsCallback(final ResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAdsLoaded(final List<NPNativeAdItem> ads) {
		// The view may be gone by the time the ads arrive.
		if (this.fragment.adsView != null) {
			this.fragment.adsView.setAdItems(ads);
		}
	}
}
