package com.pelverix.android.tournament;

import java.util.List;

/**
 * Replays a Bot's recorded scores in time with the game. The player's position in his recording
 * moves with the clock unless paused, and rewind and fast-forward move it by seconds. The score
 * shown is the last one recorded at or before that position, plus the score modifier.
 */
final class Recording {

	final TournamentPlayer player;
	private final List<TournamentPlayer.RecordedScore> scores;

	/** Clock time at which the position was 0. */
	private long startedAt;
	/** Clock time of the pause, or -1 while playing. */
	private long pausedAt = -1;
	private int scoreModifier = 0;
	private boolean stopped = false;
	private boolean finished = false;

	Recording(final TournamentPlayer player, final long now) {
		this.player = player;
		this.scores = player.recording;
		this.startedAt = now;
		this.update(now);
	}

	/**
	 * @return The milliseconds played so far.
	 */
	private long position(final long now) {
		return Math.max(0, (this.pausedAt >= 0 ? this.pausedAt : now) - this.startedAt);
	}

	/**
	 * @return The time of the last recorded score, when the recorded game ended.
	 */
	private long length() {
		return this.scores == null || this.scores.isEmpty() ? 0 : this.scores.get(this.scores.size() - 1).time;
	}

	/**
	 * Sets the player's score and state for the time now. A stopped recording keeps both.
	 */
	void update(final long now) {
		if (this.stopped) {
			return;
		}
		final long position = this.finished ? this.length() : this.position(now);
		int score = 0;
		if (this.scores != null) {
			for (final TournamentPlayer.RecordedScore recorded : this.scores) {
				if (recorded.time <= position) {
					score = recorded.score;
				}
			}
		}
		this.player.score = Float.valueOf(score + this.scoreModifier);
		this.player.state = position >= this.length() ? PlayerState.Finished : PlayerState.InPlay;
	}

	void pause(final long now) {
		if (this.pausedAt < 0) {
			this.pausedAt = now;
		}
	}

	void resume(final long now) {
		if (this.pausedAt >= 0) {
			this.startedAt += now - this.pausedAt;
			this.pausedAt = -1;
		}
	}

	/**
	 * Moves the position back, not before the start.
	 */
	void rewind(final long now, final int seconds) {
		this.startedAt += Math.min(seconds * 1000L, this.position(now));
		this.update(now);
	}

	void fastForward(final long now, final int seconds) {
		this.startedAt -= seconds * 1000L;
		this.update(now);
	}

	/**
	 * Ends the replay where it is: the player keeps the score reached and has finished.
	 */
	void stop(final long now) {
		this.update(now);
		this.player.state = PlayerState.Finished;
		this.stopped = true;
	}

	void addScoreModifier(final long now, final int modifier) {
		this.scoreModifier += modifier;
		if (this.stopped) {
			this.player.score = Float.valueOf(this.player.score.floatValue() + modifier);
		}
		this.update(now);
	}

	/**
	 * Plays the rest of the recording at once, as when the current player's game is over.
	 */
	void finish(final long now) {
		this.finished = true;
		this.update(now);
	}
}
