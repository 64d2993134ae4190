package com.pelverix.android.tournament;

import java.util.List;

/**
 * A player of the running tournament, as the server reports him on each pulse.
 */
public final class TournamentPlayer {

	/**
	 * A score the player reported, at the milliseconds since he started.
	 */
	public static final class RecordedScore {
		public long time;
		public int score;
	}

	public String userId;
	public String name;
	public String pictureUrl;
	public String countryCode;
	public int level;
	PlayerType type;
	PlayerState state;
	Float score;
	/** For a Bot: the scores to replay. */
	List<RecordedScore> recording;

	public PlayerType getType() {
		return type;
	}

	public PlayerState getState() {
		return state;
	}

	public Float getScore() {
		return score;
	}
}
