package com.pelverix.android.tournament;

import java.io.Serializable;
import java.util.List;

/**
 * What a start asks for: the tournament, the challenge it plays (null for a new one) and the
 * players invited to it.
 */
public final class TournamentGame implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * How the game came about.
	 */
	public enum GameType {
		/** A challenge between buddies. */
		Buddies
	}

	public TournamentInfo tournament;
	public List<String> invitedPlayerIds;
	public String challengeId;
	public GameType gameType;
}
