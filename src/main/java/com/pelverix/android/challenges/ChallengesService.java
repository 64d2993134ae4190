package com.pelverix.android.challenges;

import android.text.TextUtils;

import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.net.ApiClient;

/**
 * Loads the player's challenges from the server and removes finished ones. A refresh that is not
 * forced answers from the last list while it is the same player's and younger than
 * {@link #CACHE_MILLIS}.
 */
public final class ChallengesService {

	/**
	 * Told, on the main thread, how a refresh ended.
	 */
	public interface RefreshCallback {
		/**
		 * @param result A {@link ChallengeListResult}.
		 */
		void onRefreshCompleted(ServiceResult result);

		void onRefreshFailed();
	}

	/**
	 * Told, on the main thread, how a removal ended.
	 */
	public interface RemoveCallback {
		void onRemoved();

		void onRemoveFailed(String description);
	}

	static final long CACHE_MILLIS = 30000;

	private static final ChallengesService instance = new ChallengesService();

	/**
	 * The last list the server sent, or null.
	 */
	ChallengeListResult lastResult = null;

	long lastResultTime = 0;

	/**
	 * The player the last list belongs to.
	 */
	String lastResultUserId = null;

	public static ChallengesService getInstance() {
		return instance;
	}

	/**
	 * @param force Whether to ask the server even when a recent list is at hand.
	 * @param callback Told the result.
	 */
	public void refresh(final boolean force, final RefreshCallback callback) {
		if (!force && this.lastResult != null && System.currentTimeMillis() - this.lastResultTime < CACHE_MILLIS
				&& TextUtils.equals(this.lastResultUserId, UserPrefs.getInstance().getUserId())) {
			callback.onRefreshCompleted(this.lastResult);
			return;
		}
		ApiClient.getInstance().fetchChallenges(new ChallengesResponseCallback(this, UserPrefs.getInstance().getUserId(), callback));
	}

	/**
	 * Asks the server to drop a finished challenge from the player's list.
	 */
	public void removeChallenge(final String challengeId, final RemoveCallback callback) {
		ApiClient.getInstance().removeChallenge(challengeId, new RemoveChallengeResponseCallback(this, callback));
	}
}
