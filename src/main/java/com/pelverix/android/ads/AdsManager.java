package com.pelverix.android.ads;

import com.pelverix.android.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets native ads from the ad server, reports where they were seen and asks for the download links
 * of an advertised game.
 */
public final class AdsManager {

	/**
	 * Where on a screen the ads were shown.
	 */
	public enum AdPlacement {
		/**
		 * Under a screen's own content.
		 */
		GENERAL;
	}

	/**
	 * Receives the ads of a load.
	 */
	public interface AdsCallback {
		/**
		 * @param ads The ads the server gives, maybe none.
		 */
		void onAdsLoaded(List<NPNativeAdItem> ads);
	}

	/**
	 * Receives the store links of an advertised game.
	 */
	public interface DownloadCallback {
		void onDownloadFailed();

		/**
		 * @param enhancedUrl The link that opens the store app.
		 * @param generalUrl The web link of the same page.
		 */
		void onDownloadReady(String enhancedUrl, String generalUrl);
	}

	private static final AdsManager instance = new AdsManager();

	private AdsManager() {
	}

	public static AdsManager getInstance() {
		return instance;
	}

	/**
	 * Asks the server for the ads to show now.
	 */
	public final void loadAds(final AdsCallback callback) {
		ApiClient.getInstance().loadAds(new AdsLoadCallback(callback));
	}

	/**
	 * Reports that the given ads were seen.
	 */
	public final void reportImpressions(final List<NPNativeAdItem> ads, final NPAdClickContext context, final AdPlacement placement) {
		final List<String> adIds = new ArrayList<String>(ads.size());
		for (final NPNativeAdItem ad : ads) {
			adIds.add(ad.adId);
		}
		ApiClient.getInstance().reportAdImpressions(adIds, context.name(), placement.name(), null);
	}

	/**
	 * Asks the server for the store links of the game an ad post advertises.
	 */
	public final void requestDownload(final String adId, final String postId, final NPAdClickContext context, final DownloadCallback callback) {
		ApiClient.getInstance().requestDownload(adId, postId, context.name(), new DownloadResponseCallback(callback));
	}
}
