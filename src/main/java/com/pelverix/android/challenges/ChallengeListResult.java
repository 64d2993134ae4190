package com.pelverix.android.challenges;

import java.util.List;

/**
 * The player's challenges, as the server lists them.
 */
public class ChallengeListResult extends ServiceResult {

	private List<Match> challenges;

	public List<Match> getChallenges() {
		return this.challenges;
	}
}
