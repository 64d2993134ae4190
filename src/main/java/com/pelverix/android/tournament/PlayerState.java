package com.pelverix.android.tournament;

/**
 * Where a tournament player is in his game.
 */
public enum PlayerState {
	NotStarted,
	InPlay,
	Finished,
	Forfeit,
	Quit
}
