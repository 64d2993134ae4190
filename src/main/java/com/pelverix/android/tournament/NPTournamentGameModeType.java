package com.pelverix.android.tournament;

/**
 * How the players of a tournament meet: all at once, or each in his own time against the
 * recordings of those who played before.
 */
public enum NPTournamentGameModeType {
	NPSyncMode,
	NPAsyncMode
}
