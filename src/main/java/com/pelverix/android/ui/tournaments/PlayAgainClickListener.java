package com.pelverix.android.ui.tournaments;

import android.view.View;

import com.pelverix.android.ui.challenge.ChallengeStarter;
import com.pelverix.android.ui.navigation.ChallengeNavigator;

/**
 * Handles the play again button on the active results screen: a buddies game is challenged again
 * with the same players, any other game starts the same tournament again.
 */
final class PlayAgainClickListener implements View.OnClickListener {

	/**
	 * The fragment whose button this is.
	 */
	final ActiveResultsFragment fragment;

	PlayAgainClickListener(final ActiveResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View view) {
		// With no game there is nothing to play again.
		if (this.fragment.game == null) {
			return;
		}

		if (this.fragment.challengeAgain) {
			ChallengeNavigator.startNewChallenge(this.fragment, this.fragment.game);
		} else {
			ChallengeStarter.startChallenge(this.fragment, this.fragment.game);
		}
	}
}
