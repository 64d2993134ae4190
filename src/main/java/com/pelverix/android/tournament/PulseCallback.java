/*
 * Turns the reply to one tournament pulse into a call to the session's onPulse, tagged with the
 * uuid the pulse was sent for, so the session can drop replies for an earlier tournament.
 */
package com.pelverix.android.tournament;

import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

/**
 * Hands the server's pulse reply to the session. A failed pulse is tried again on the next one.
 */
final class PulseCallback extends ResponseCallback {

	final TournamentSession session;
	final String tournamentUuid;

	PulseCallback(final TournamentSession session, final String tournamentUuid) {
		this.session = session;
		this.tournamentUuid = tournamentUuid;
	}

	@Override
	public final void onSuccess(final Response response) {
		try {
			this.session.onPulse(this.tournamentUuid, response.parse(TournamentReply.class));
		} catch (ParseException e) {
			NPLog.e("Tournament pulse reply unreadable: " + e.getMessage());
			// Null still reaches onPulse, so the session updates the replays and schedules the
			// next pulse without new player data.
			this.session.onPulse(this.tournamentUuid, null);
		}
	}

	@Override
	public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
		NPLog.e("Tournament pulse failed: " + description);
		this.session.onPulse(this.tournamentUuid, null);
	}
}
