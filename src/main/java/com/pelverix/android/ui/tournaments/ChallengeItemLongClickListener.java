package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.R;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.NPMatchStatus;
import com.pelverix.android.ui.util.DialogUtils;

/**
 * A long press on a finished challenge asks whether to remove it from the list.
 */
final class ChallengeItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ChallengesFragment fragment;

	ChallengeItemLongClickListener(final ChallengesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final Match match = (Match) parent.getItemAtPosition(position);
		// Finished as the list sorts it: completed, or expired while still ongoing.
		final boolean isFinished = match.getStatus().equals(NPMatchStatus.COMPLETED) || ChallengeUtils.isExpired(match);
		if (!isFinished) {
			return false;
		}
		DialogUtils.showAlert(this.fragment.getActivity(), R.string.np__challenges_remove_title, R.string.np__challenges_remove_text,
				android.R.string.ok, android.R.string.cancel, new RemoveChallengeConfirmListener(this.fragment, match), null);
		return true;
	}
}
