package com.pelverix.android.ui.tournaments;

/**
 * An {@link ResultsListAdapter.ScoreVisibilityProvider} implementation to allow the results adapter to check if we should display a score or not.
 */
final class ResultsCanPlayAgainCallback implements ResultsListAdapter.ScoreVisibilityProvider {

	/**
	 * The parent fragment.
	 */
	final ResultsFragment fragment;
	
	/**
	 * Ctor.
	 * @param fragment The parent fragment.
	 */
	ResultsCanPlayAgainCallback(final ResultsFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Returns whether the score should be displayed or not.
	 */
	@Override
	public final boolean isScoreVisible() {
		// Scores follow canPlayAgain. They are always visible on static results, and on active
		// results only for buddies or async-tournament games.
		return this.fragment.canPlayAgain();
	}
	
}
