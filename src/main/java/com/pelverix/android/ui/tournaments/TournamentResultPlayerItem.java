package com.pelverix.android.ui.tournaments;

/**
 * Row model for the results list, built from either a challenge player or a tournament player. A
 * null source gives empty strings, a null score and the Quit state.
 */
final class TournamentResultPlayerItem {

    public final String userId;
    public final String name;
    public final String pictureUrl;
    public final String country;
    public final Float score;
    public final com.pelverix.android.tournament.PlayerType type;
    public final com.pelverix.android.tournament.PlayerState state;

    public TournamentResultPlayerItem(com.pelverix.android.challenges.MatchUser player) {
	// Challenge players are always Human, whatever their status.
	this.type = com.pelverix.android.tournament.PlayerType.Human;

	if (player == null) {
	    this.userId = "";
	    this.name = "";
	    this.pictureUrl = "";
	    this.country = "";
	    this.state = com.pelverix.android.tournament.PlayerState.Quit;
	    this.score = null;
	} else {
	    // Any status not listed below keeps this Quit default.
	    com.pelverix.android.tournament.PlayerState state = com.pelverix.android.tournament.PlayerState.Quit;
	    switch (player.getStatus()) {
	    case FORFEITED: {
		state = com.pelverix.android.tournament.PlayerState.Forfeit;
		break;
	    }
	    case PLAYING: {
		state = com.pelverix.android.tournament.PlayerState.InPlay;
		break;
	    }
	    case PLAYED: {
		state = com.pelverix.android.tournament.PlayerState.Finished;
		break;
	    }
	    case NOT_PLAYED: {
		state = com.pelverix.android.tournament.PlayerState.NotStarted;
		break;
	    }
	    case DID_NOT_FINISH: {
		state = com.pelverix.android.tournament.PlayerState.Quit;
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
	    // The score may be null, and the row then shows the not-available text.
	    this.score = player.getScore(); 
	}
    }

    /**
     * A null bot still gets the Bot type. Otherwise the type comes from the player itself, so it
     * may be Human.
     */
    public TournamentResultPlayerItem(com.pelverix.android.tournament.TournamentPlayer bot) {
	if (bot == null) {
	    this.userId = "";
	    this.name = "";
	    this.pictureUrl = "";
	    this.country = "";
	    this.type = com.pelverix.android.tournament.PlayerType.Bot;
	    this.state = com.pelverix.android.tournament.PlayerState.Quit;
	    this.score = null;
	} else {
	    this.userId = bot.userId;
	    this.name = bot.name;
	    this.pictureUrl = bot.pictureUrl;
	    this.country = bot.countryCode;
	    this.type = bot.getType();
	    this.state = bot.getState();
	    this.score = bot.getScore();
	}
    }

    @Override
    public String toString() {
	return "NPTournamentResultPlayerItem [userId=" + this.userId + ", name=" + this.name + ", score=" + this.score + ", type="
		+ this.type + ", state=" + this.state + "]";
    }
}
