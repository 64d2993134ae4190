/*
 * Immutable row model for the results list, built either from a challenge MatchUser or from a
 * TournamentPlayer. Both constructors turn a null player into empty strings, a Quit state and a
 * null score. Only the TournamentPlayer constructor takes the player type from its source; the
 * MatchUser one always sets Human.
 */
package com.pelverix.android.ui.tournaments;

import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.tournament.PlayerState;
import com.pelverix.android.tournament.PlayerType;
import com.pelverix.android.tournament.TournamentPlayer;

final class TournamentResultPlayerItem {

    public final String userId;
    public final String name;
    public final String pictureUrl;
    public final String country;
    public final Float score;
    public final PlayerType type;
    public final PlayerState state;

    public TournamentResultPlayerItem(MatchUser player) {
	this.type = PlayerType.Human;

	if (player == null) {
	    this.userId = "";
	    this.name = "";
	    this.pictureUrl = "";
	    this.country = "";
	    this.state = PlayerState.Quit;
	    this.score = null;
	} else {
	    // Starts as Quit so DID_NOT_FINISH and any status the switch does not list both end up as
	    // Quit.
	    PlayerState state = PlayerState.Quit;
	    // Maps challenge statuses to tournament player states, for example PLAYED to Finished,
	    // which is one of the two states for which the results row shows a score.
	    switch (player.getStatus()) {
	    case FORFEITED: {
		state = PlayerState.Forfeit;
		break;
	    }
	    case PLAYING: {
		state = PlayerState.InPlay;
		break;
	    }
	    case PLAYED: {
		state = PlayerState.Finished;
		break;
	    }
	    case NOT_PLAYED: {
		state = PlayerState.NotStarted;
		break;
	    }
	    case DID_NOT_FINISH: {
		state = PlayerState.Quit;
		break;
	    }
	    default: {
		break;
	    }
	    }

	    this.userId = player.getUserId();
	    this.name = player.getName();
	    this.pictureUrl = player.getPictureUrl();
	    this.country = player.getCountryCode();
	    this.state = state;
	    this.score = player.getScore(); 
	}
    }

    /**
     * A null player still gets the Bot type. Otherwise the type comes from the player itself, so it
     * may be Human.
     */
    public TournamentResultPlayerItem(TournamentPlayer player) {
	if (player == null) {
	    this.userId = "";
	    this.name = "";
	    this.pictureUrl = "";
	    this.country = "";
	    this.type = PlayerType.Bot;
	    this.state = PlayerState.Quit;
	    this.score = null;
	} else {
	    this.userId = player.userId;
	    this.name = player.name;
	    this.pictureUrl = player.pictureUrl;
	    this.country = player.countryCode;
	    this.type = player.getType();
	    this.state = player.getState();
	    this.score = player.getScore();
	}
    }

    @Override
    public String toString() {
	// The text leaves out pictureUrl and country.
	return "NPTournamentResultPlayerItem [userId=" + this.userId + ", name=" + this.name + ", score=" + this.score + ", type="
		+ this.type + ", state=" + this.state + "]";
    }
}
