/*
 * Handles taps on the new-challenge control of the static results fragment: each tap logs an
 * analytics event, then starts a new challenge only when the fragment's game is set.
 */
package com.pelverix.android.ui.tournaments;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.ui.navigation.ChallengeNavigator;

final class ChallengeClickListener implements View.OnClickListener {

	private final StaticResultsFragment owner;

	ChallengeClickListener(StaticResultsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {

		Analytics.logEvent("NPA_TOURNAMENT_RESULTS_STATIC_TAPPED_NEW_CHALLENGE");
		if (this.owner.game != null) {
			ChallengeNavigator.startNewChallenge(this.owner, this.owner.game);
		}
	}
}
