package com.pelverix.android.challenges;

import java.io.Serializable;

/**
 * A player of a challenge, as the server sends it.
 */
public class MatchUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String pictureUrl;
	private String countryCode;
	private Float score;
	private NPMatchUserStatus status;

	public String getUserId() {
		return this.userId;
	}

	public String getName() {
		return this.name;
	}

	public String getPictureUrl() {
		return this.pictureUrl;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	/**
	 * @return The player's score, or null while there is none.
	 */
	public Float getScore() {
		return this.score;
	}

	public NPMatchUserStatus getStatus() {
		return this.status;
	}

	@Override
	public String toString() {
		return "MatchUser [userId=" + this.userId + ", status=" + this.status + ", score=" + this.score + "]";
	}
}
