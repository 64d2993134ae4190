package com.pelverix.android;

import android.content.Context;

import com.pelverix.android.screenshot.NPGLScreenshotHandler;

/**
 * Given by a game that renders with OpenGL, so the SDK can capture moments of its frames.
 */
public interface NextpeerScreenshotTaker {

	/**
	 * Receives the handler the game made.
	 */
	public interface ScreenshotCreateHandlerCallback {
		/**
		 * @param handler The handler that will receive the game's frames.
		 */
		void completed(NPGLScreenshotHandler handler);
	}

	/**
	 * Asks the game for a handler that receives its frames.
	 * 
	 * @param context The context to save captured frames in.
	 * @param showCaptureOverlay Whether a capture shows a flash over the game.
	 * @param callback Receives the handler.
	 */
	void createHandler(Context context, boolean showCaptureOverlay, ScreenshotCreateHandlerCallback callback);
}
