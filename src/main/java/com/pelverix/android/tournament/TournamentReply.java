package com.pelverix.android.tournament;

import java.util.List;

/**
 * The server's answer to a tournament start and to each pulse.
 */
final class TournamentReply {

	/**
	 * Bytes another player pushed, Base64 in the reply.
	 */
	static final class Message {
		String from;
		String data;
		boolean reliable;
	}

	String tournamentUuid;
	int tournamentId;
	String tournamentName;
	/** The player the server answered. */
	String userId;
	List<TournamentPlayer> players;
	/** Messages sent to this player since his last pulse. */
	List<Message> messages;
	/** The synchronized events every player has registered to. */
	List<String> syncEvents;
}
