/*
 * Runs after the login prompt shown for a challenge. Only a succeeded result goes on to challenge
 * the post's player through the handler. Any other result drops the request.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.gamestream.StreamPostBase;
import com.pelverix.android.ui.login.LoginPrompt;
import com.pelverix.android.ui.common.DialogResult;

final class ChallengeDialogListener implements LoginPrompt.DialogResultListener {
	final PostActionsHandler owner;
	final StreamPostBase post;

	ChallengeDialogListener(PostActionsHandler owner, StreamPostBase post) {
		this.owner = owner;
		this.post = post;
	}

	@Override
	public final void onDialogResult(int result) {
		if (result == DialogResult.SUCCEEDED) {
			owner.challengePlayer(post.getPlayerId());
		}
	}
}
