package com.pelverix.android.ui.tournaments;

import android.content.DialogInterface;

import com.pelverix.android.challenges.ChallengesService;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.open.NPLog;

/**
 * OK on the remove question: the server drops the challenge, then the list reloads.
 */
final class RemoveChallengeConfirmListener implements DialogInterface.OnClickListener, ChallengesService.RemoveCallback {

	final ChallengesFragment fragment;
	final Match match;

	RemoveChallengeConfirmListener(final ChallengesFragment fragment, final Match match) {
		this.fragment = fragment;
		this.match = match;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		ChallengesService.getInstance().removeChallenge(this.match.getId(), this);
	}

	@Override
	public final void onRemoved() {
		// Reload as a pull-to-refresh does, showing its spinner.
		this.fragment.refreshLayout.setRefreshing(true);
		this.fragment.onRefresh();
	}

	@Override
	public final void onRemoveFailed(final String description) {
		NPLog.e("Challenge removal failed: " + description);
	}
}
