package com.pelverix.android.tournament;

import java.io.Serializable;

/**
 * A tournament the game offers, as the profile lists it.
 */
public final class TournamentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private NPTournamentGameModeType gameMode;

	public int getId() {
		return id;
	}

	public NPTournamentGameModeType getGameMode() {
		return gameMode;
	}
}
