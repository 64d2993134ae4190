/*
 * Parses an ads reply into AdsResponse and passes its list to the AdsCallback that
 * AdsManager.loadAds was given. A reply that cannot be parsed goes through onFailure instead,
 * which only logs it.
 */
package com.pelverix.android.ads;

import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

import java.util.ArrayList;

/**
 * Hands the ads of the server's reply to the caller of {@link AdsManager#loadAds}.
 */
final class AdsLoadCallback extends ResponseCallback {

	final AdsManager.AdsCallback callback;

	AdsLoadCallback(AdsManager.AdsCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(final Response response) {
		final AdsResponse ads;
		try {
			ads = response.parse(AdsResponse.class);
		} catch (ParseException e) {
			// After this call the caller's callback is never told anything for this reply.
			onFailure(e, null, null);
			return;
		}
		// A reply with no ads field yields an empty list, so onAdsLoaded never receives null.
		callback.onAdsLoaded(ads.ads != null ? ads.ads : new ArrayList<NPNativeAdItem>());
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		NPLog.d("Ads load failed: " + description);
	}
}
