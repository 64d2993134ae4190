package com.pelverix.android;

import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

/**
 * Logs the answer to the device/awake sent when the game comes back to the front.
 */
final class DeviceAwakeLogCallback extends ResponseCallback {

	@Override
	public final void onSuccess(final Response response) {
		NPLog.d("device/awake sent on start");
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		NPLog.e("device/awake on start failed: " + description);
	}
}
