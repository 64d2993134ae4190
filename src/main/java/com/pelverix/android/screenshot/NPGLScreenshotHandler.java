package com.pelverix.android.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.gamestreams.MomentsRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Captures one frame of a game that renders with OpenGL. The game calls frameStart before it draws a
 * frame and frameEnd after; a frame that frameStart accepted is read from the GL buffer in frameEnd
 * and saved as a PNG moment.
 */
public abstract class NPGLScreenshotHandler {

	/**
	 * Where the moments are saved.
	 */
	private final File momentsDir;

	/**
	 * Set by captureMoment, cleared when the frame is taken.
	 */
	private boolean capturePending = false;

	/**
	 * Set when frameStart accepted the frame being drawn.
	 */
	private boolean frameAccepted = false;

	private int frameWidth;
	private int frameHeight;

	/**
	 * @param context The context whose cache folder holds the moments.
	 * @param showCaptureOverlay Whether a capture shows a flash over the game; no flash is drawn.
	 */
	public NPGLScreenshotHandler(final Context context, final boolean showCaptureOverlay) {
		this.momentsDir = new File(context.getCacheDir(), "moments");
	}

	/**
	 * Takes the next frame the game draws.
	 */
	public final synchronized void captureMoment() {
		this.capturePending = true;
		this.requestNextFrameNotifications();
	}

	/**
	 * Called before a frame is drawn.
	 * 
	 * @return Whether this frame is to be taken (frameEnd must follow).
	 */
	public synchronized boolean frameStart(final int frameWidth, final int frameHeight) {
		this.frameAccepted = this.capturePending && frameWidth > 0 && frameHeight > 0;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		return this.frameAccepted;
	}

	/**
	 * Called after a frame is drawn, on the GL thread: reads and saves the accepted frame.
	 */
	public synchronized void frameEnd() {
		if (!this.frameAccepted) {
			return;
		}
		this.frameAccepted = false;
		this.capturePending = false;

		final ByteBuffer pixels = ByteBuffer.allocateDirect(this.frameWidth * this.frameHeight * 4).order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, this.frameWidth, this.frameHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
		pixels.rewind();

		final Bitmap frame = Bitmap.createBitmap(this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_8888);
		frame.copyPixelsFromBuffer(pixels);
		// GL rows run bottom to top.
		final Matrix flip = new Matrix();
		flip.preScale(1, -1);
		final Bitmap image = Bitmap.createBitmap(frame, 0, 0, this.frameWidth, this.frameHeight, flip, false);

		final File file = new File(this.momentsDir, "moment_" + System.currentTimeMillis() + ".png");
		try {
			this.momentsDir.mkdirs();
			final FileOutputStream out = new FileOutputStream(file);
			try {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			MomentsRecorder.getInstance().addMoment(file.getAbsolutePath());
		} catch (IOException e) {
			NPLog.e("Could not save the moment: " + e.getMessage());
		}
	}

	/**
	 * Asks the game to call frameStart and frameEnd around its next frames.
	 */
	protected abstract void requestNextFrameNotifications();

	/**
	 * Stops taking frames.
	 */
	public synchronized void destroy() {
		this.capturePending = false;
		this.frameAccepted = false;
	}
}
