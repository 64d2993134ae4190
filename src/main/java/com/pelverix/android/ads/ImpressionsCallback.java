package com.pelverix.android.ads;

import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

/**
 * Logs how an impressions report ended. Nothing waits for it.
 */
final class ImpressionsCallback extends ResponseCallback {

	@Override
	public final void onSuccess(final Response response) {
		NPLog.d("Ad impressions reported");
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		NPLog.e("Ad impressions report failed: " + description);
	}
}
