/*
 * Turns the server's reply to a download request into two store links for the DownloadCallback, or
 * into a failure notice when the request fails.
 */
package com.pelverix.android.ads;

import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;

/**
 * Hands the store links the server gives to the download callback.
 */
final class DownloadResponseCallback extends ResponseCallback {
	final AdsManager.DownloadCallback callback;

	DownloadResponseCallback(AdsManager.DownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Response response) {
		callback.onDownloadReady(response.optString("enhancedUrl", null), response.optString("generalUrl", null));
	}

	@Override
	public final void onFailure(Throwable e, String message, Integer statusCode) {
		// The error, message and status code are dropped; the callback only learns that the
		// request failed.
		callback.onDownloadFailed();
	}
}
