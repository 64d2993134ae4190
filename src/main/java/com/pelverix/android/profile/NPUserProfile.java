package com.pelverix.android.profile;

import com.pelverix.android.tournament.TournamentInfo;

import java.util.List;

/**
 * The player's profile as the server sends it: who the player is, the game's tournaments, and
 * the server's settings for this player.
 */
public class NPUserProfile {

	/**
	 * The player.
	 */
	public static class User {
		/** The player's user id. */
		public String id;
	}

	/**
	 * The game's side of the profile.
	 */
	public static class GameInfo {
		/** The tournaments the game offers. */
		public List<TournamentInfo> tournaments;
	}

	/**
	 * When the share-moments screen may show after a game.
	 */
	public static class GamestreamsPolicy {
		/** 0 turns the screen off. */
		public int enabled;
		/** For signed-in players: the showings always allowed. */
		public int signedInLimit;
		/** For signed-in players: the games between later showings. */
		public int signedInGamesInterval;
		/** For guests: the showings always allowed. */
		public int guestShownLimit;
		/** For guests: the games between later showings. */
		public int guestGamesInterval;
	}

	public static class ServerSettings {
		public GamestreamsPolicy gamestreamsPolicy;
	}

	public static class LevelSettings {
		/** 1 shows players' levels on the loading screen. */
		public int levelDisplay;
	}

	public static class Settings {
		public LevelSettings levelSettings;
	}

	public User user;
	public GameInfo gameInfo;
	public ServerSettings serverSettings;
	public Settings settings;
}
