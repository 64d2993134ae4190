package com.pelverix.android.tournament;

import java.util.Comparator;

/**
 * Orders players best score first; a player without a score comes after those with one.
 */
final class ScoreComparator implements Comparator<TournamentPlayer> {

	@Override
	public final int compare(final TournamentPlayer first, final TournamentPlayer second) {
		if (first.score == null || second.score == null) {
			return first.score == null ? (second.score == null ? 0 : 1) : -1;
		}
		return Float.compare(second.score.floatValue(), first.score.floatValue());
	}
}
