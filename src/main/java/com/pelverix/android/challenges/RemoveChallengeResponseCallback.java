package com.pelverix.android.challenges;

import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;

/**
 * Ends a removal: the kept list no longer holds, so the next refresh asks the server.
 */
final class RemoveChallengeResponseCallback extends ResponseCallback {

	final ChallengesService service;
	final ChallengesService.RemoveCallback callback;

	RemoveChallengeResponseCallback(final ChallengesService service, final ChallengesService.RemoveCallback callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(final Response response) {
		this.service.lastResult = null;
		this.callback.onRemoved();
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		this.callback.onRemoveFailed(description);
	}
}
