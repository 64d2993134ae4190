/*
 * Holds one challenge as read from the server's challenges list. It has getters and no setters, so
 * its fields are set only when a reply is parsed.
 */
package com.pelverix.android.challenges;

import java.io.Serializable;
import java.util.List;

/**
 * A challenge: players of one tournament, each playing it once before the expiration time.
 * Timestamps are epoch seconds.
 */
public class Match implements Serializable {

	/**
	 * Fixed id for Java serialization; changing it makes Match objects serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private int tournamentId;
	private List<MatchUser> users;
	private NPMatchStatus status;
	/**
	 * The timestamps are kept as strings, so callers must convert them to numbers themselves.
	 */
	private String createdTimestamp;
	private String expirationTimestamp;

	public String getId() {
		return this.id;
	}

	public int getTournamentId() {
		return this.tournamentId;
	}

	public List<MatchUser> getUsers() {
		return this.users;
	}

	public NPMatchStatus getStatus() {
		return this.status;
	}

	public String getCreatedTimestamp() {
		return this.createdTimestamp;
	}

	public String getExpirationTimestamp() {
		return this.expirationTimestamp;
	}

	@Override
	public String toString() {
		// tournamentId and both timestamps are left out of this string.
		return "Match [id=" + this.id + ", status=" + this.status + ", users=" + this.users + "]";
	}
}
