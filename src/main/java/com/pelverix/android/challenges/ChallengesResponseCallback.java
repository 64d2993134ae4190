/*
 * Parses a challenges/list reply. On success it writes the list, its arrival time and its user
 * into the ChallengesService fields that refresh checks before asking the server again. Parse
 * errors and request failures are logged and reported as onRefreshFailed.
 */
package com.pelverix.android.challenges;

import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

/**
 * Reads the challenges/list reply, keeps it as the service's last list and hands it on.
 */
final class ChallengesResponseCallback extends ResponseCallback {

	final ChallengesService service;
	/**
	 * This user id is taken when the request is sent, not when the reply arrives. The cached list
	 * therefore stays tied to the player it was asked for, even if the player changes in between.
	 */
	final String userId;
	final ChallengesService.RefreshCallback callback;

	ChallengesResponseCallback(final ChallengesService service, final String userId, final ChallengesService.RefreshCallback callback) {
		this.service = service;
		this.userId = userId;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(final Response response) {
		final ChallengeListResult result;
		try {
			result = response.parse(ChallengeListResult.class);
		} catch (ParseException e) {
			NPLog.e("Challenges list unreadable: " + e.getMessage());
			this.callback.onRefreshFailed();
			return;
		}
		// These fields are set before the callback runs, so an unforced refresh made inside
		// onRefreshCompleted already answers from this list.
		this.service.lastResult = result;
		// With CACHE_MILLIS at 30000, a list stored at time T serves unforced refreshes until T +
		// 30000 ms.
		this.service.lastResultTime = System.currentTimeMillis();
		this.service.lastResultUserId = this.userId;
		this.callback.onRefreshCompleted(result);
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		NPLog.e("Challenges list failed: " + description);
		this.callback.onRefreshFailed();
	}
}
