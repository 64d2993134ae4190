package com.pelverix.android.ui.gamestreams;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Holds the moments captured from the game, as the paths of their PNG files, oldest first.
 */
public final class MomentsRecorder {

	/**
	 * How many moments are kept; older ones drop out.
	 */
	private static final int MAX_MOMENTS = 5;

	private static final MomentsRecorder instance = new MomentsRecorder();

	private final LinkedList<String> moments = new LinkedList<String>();

	private int framesCount = 0;

	private MomentsRecorder() {
	}

	public static MomentsRecorder getInstance() {
		return instance;
	}

	/**
	 * Adds a saved frame.
	 */
	public final synchronized void addMoment(final String path) {
		this.moments.add(path);
		if (this.moments.size() > MAX_MOMENTS) {
			this.moments.remove();
		}
		this.framesCount++;
	}

	/**
	 * @return The number of frames captured since the moments were last cleared.
	 */
	public final synchronized int getFramesCount() {
		return this.framesCount;
	}

	/**
	 * @return A copy of the moments, oldest first.
	 */
	public final synchronized Queue<String> getMoments() {
		return new LinkedList<String>(this.moments);
	}

	/**
	 * Forgets the moments once they were offered.
	 */
	public final synchronized void clear() {
		this.moments.clear();
		this.framesCount = 0;
	}
}
