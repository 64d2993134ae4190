package com.pelverix.android;

import com.pelverix.android.screenshot.NPGLScreenshotHandler;

/**
 * Has the handler the game made take its next frame as a moment.
 */
final class MomentCaptureCallback implements NextpeerScreenshotTaker.ScreenshotCreateHandlerCallback {

	@Override
	public final void completed(final NPGLScreenshotHandler handler) {
		handler.captureMoment();
	}
}
