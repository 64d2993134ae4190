package com.pelverix.android.tournament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.pelverix.android.GameHost;
import com.pelverix.android.NextpeerListener;
import com.pelverix.android.NextpeerSynchronizedEventFire;
import com.pelverix.android.NextpeerTournamentCustomMessage;
import com.pelverix.android.NextpeerTournamentEndData;
import com.pelverix.android.NextpeerTournamentPlayer;
import com.pelverix.android.NextpeerTournamentStartData;
import com.pelverix.android.NextpeerTournamentStatusInfo;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.ui.tournaments.ChallengesFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The running tournament. Once begun, it polls the server every {@link #PULSE_INTERVAL} ms (the
 * pulse): each pulse updates the players, replays the recorded ones, hands the game the messages,
 * synchronized events and status, and tells the pulse listeners. After the current player's game
 * is over the pulse goes on until no player is still playing, or until the results screen stops
 * it, then the game is told the end.
 */
public final class TournamentSession {

	/**
	 * The milliseconds between two pulses.
	 */
	public static final long PULSE_INTERVAL = 1000;

	private static final TournamentSession instance = new TournamentSession();

	private final List<PulseListener> pulseListeners = new ArrayList<PulseListener>();
	private final List<TournamentPlayer> players = new ArrayList<TournamentPlayer>();
	/** The replays of the Bot players, by user id. */
	private final Map<String, Recording> recordings = new HashMap<String, Recording>();
	/** The synchronized events registered to and not fired yet, with their clock deadline. */
	private final Map<String, Long> syncEvents = new HashMap<String, Long>();
	private final RankingDisplay rankingDisplay = new RankingDisplay();
	private Handler handler;
	private PulseTask pulseTask;

	/** The start reply waiting for {@link #begin()}. */
	private TournamentReply pending;
	private TournamentGame game;
	private TournamentReply tournament;
	/** True from the start until the current player's game is over. */
	private boolean inTournament = false;

	public static TournamentSession getInstance() {
		return instance;
	}

	public void addPulseListener(final PulseListener listener) {
		this.pulseListeners.add(listener);
	}

	public void removePulseListener(final PulseListener listener) {
		this.pulseListeners.remove(listener);
	}

	/**
	 * @return The players, best score first.
	 */
	public List<TournamentPlayer> getPlayerResults() {
		return new ArrayList<TournamentPlayer>(this.players);
	}

	public boolean isInTournament() {
		return this.inTournament;
	}

	/**
	 * Reads the server's start reply and keeps it for {@link #begin()}.
	 * @return The players of the tournament, for the loading screen.
	 */
	public List<TournamentPlayer> load(final TournamentGame game, final Response response) throws ParseException {
		final TournamentReply reply = response.parse(TournamentReply.class);
		if (reply.tournamentUuid == null || reply.players == null) {
			throw new ParseException("No tournament in the reply");
		}
		this.pending = reply;
		this.game = game;
		return reply.players;
	}

	/**
	 * Starts the loaded tournament: the pulse begins and the game is told. A tournament before it
	 * that is still polled is told its end first.
	 */
	public void begin() {
		this.stopPulse();
		this.tournament = this.pending;
		this.pending = null;
		this.players.clear();
		this.recordings.clear();
		this.syncEvents.clear();
		final long now = SystemClock.elapsedRealtime();
		for (final TournamentPlayer player : this.tournament.players) {
			this.players.add(player);
			if (player.type == PlayerType.Bot) {
				this.recordings.put(player.userId, new Recording(player, now));
			}
		}
		this.sortPlayers();
		this.inTournament = true;
		this.handler = new Handler(Looper.getMainLooper());
		this.pulseTask = new PulseTask(this);
		this.handler.postDelayed(this.pulseTask, PULSE_INTERVAL);
		this.listener().onTournamentStart(this.createStartData());
	}

	/**
	 * Stops polling the server once the current player's game is over, and tells the game the end
	 * with the players' last state. A tournament still played by the current player goes on.
	 */
	public void stopPulse() {
		if (this.handler != null && !this.inTournament) {
			this.handler.removeCallbacks(this.pulseTask);
			this.handler = null;
			this.listener().onTournamentEnd(this.createEndData());
		}
	}

	/**
	 * Asks the server for the state of the tournament.
	 */
	final void pulse() {
		if (this.handler != null) {
			ApiClient.getInstance().fetchTournamentPulse(this.tournament.tournamentUuid, new PulseCallback(this, this.tournament.tournamentUuid));
		}
	}

	/**
	 * Applies one pulse reply (null when the pulse failed) and schedules the next pulse.
	 */
	final void onPulse(final String tournamentUuid, final TournamentReply reply) {
		if (this.handler == null || !tournamentUuid.equals(this.tournament.tournamentUuid)) {
			return;
		}
		final long now = SystemClock.elapsedRealtime();
		if (reply != null) {
			// The current player keeps the state and score the game reported last.
			for (final TournamentPlayer update : reply.players) {
				final TournamentPlayer player = this.findPlayer(update.userId);
				if (player == null) {
					this.players.add(update);
				} else if (player.type == PlayerType.Human && !this.isCurrentPlayer(player)) {
					player.state = update.state;
					player.score = update.score;
				}
			}
		}
		for (final Recording recording : this.recordings.values()) {
			recording.update(now);
		}
		this.sortPlayers();

		final NextpeerListener listener = this.listener();
		if (this.inTournament) {
			if (reply != null && reply.messages != null) {
				for (final TournamentReply.Message message : reply.messages) {
					final NextpeerTournamentCustomMessage customMessage = this.createMessage(message);
					if (message.reliable) {
						listener.onReceiveTournamentCustomMessage(customMessage);
					} else {
						listener.onReceiveUnreliableTournamentCustomMessage(customMessage);
					}
				}
			}
			this.fireSyncEvents(listener, reply, now);
			final NextpeerTournamentStatusInfo status = new NextpeerTournamentStatusInfo();
			status.sortedResults = this.createStatus();
			listener.onReceiveTournamentStatus(status);
			this.rankingDisplay.show(GameHost.getActivity(), this.rankOf(this.currentPlayer()), this.players.size());
		}

		for (final PulseListener pulseListener : new ArrayList<PulseListener>(this.pulseListeners)) {
			pulseListener.onReceiveTournamentPulse();
		}

		if (this.handler == null) {
			return;
		}
		if (!this.inTournament && !this.isAnyPlayerInPlay()) {
			this.stopPulse();
		} else {
			this.handler.postDelayed(this.pulseTask, PULSE_INTERVAL);
		}
	}

	/**
	 * Fires each registered event that every player has reached, or whose seconds ran out.
	 */
	private void fireSyncEvents(final NextpeerListener listener, final TournamentReply reply, final long now) {
		final Iterator<Map.Entry<String, Long>> events = this.syncEvents.entrySet().iterator();
		while (events.hasNext()) {
			final Map.Entry<String, Long> event = events.next();
			NextpeerSynchronizedEventFire reason = null;
			if (reply != null && reply.syncEvents != null && reply.syncEvents.contains(event.getKey())) {
				reason = NextpeerSynchronizedEventFire.ALL_REACHED;
			} else if (now >= event.getValue().longValue()) {
				reason = NextpeerSynchronizedEventFire.TIMEOUT;
			}
			if (reason != null) {
				events.remove();
				listener.onReceiveSynchronizedEvent(event.getKey(), reason);
			}
		}
	}

	public void reportScore(final int score) {
		if (this.inTournament) {
			this.currentPlayer().score = Float.valueOf(score);
			ApiClient.getInstance().reportTournamentScore(this.tournament.tournamentUuid, score, null);
		}
	}

	public void pushData(final byte[] data, final boolean reliable) {
		if (this.inTournament) {
			ApiClient.getInstance().pushTournamentMessage(this.tournament.tournamentUuid, Base64.encodeToString(data, Base64.NO_WRAP), reliable, null);
		}
	}

	/**
	 * Registers the current player to the event; it fires once when every player has registered
	 * to it, or when the seconds run out.
	 */
	public void registerToSynchronizedEvent(final String eventName, final int timeoutSeconds) {
		if (this.inTournament && !this.syncEvents.containsKey(eventName)) {
			this.syncEvents.put(eventName, Long.valueOf(SystemClock.elapsedRealtime() + timeoutSeconds * 1000L));
			ApiClient.getInstance().registerSynchronizedEvent(this.tournament.tournamentUuid, eventName, null);
		}
	}

	/**
	 * Ends the current player's game with the score: the recorded players play to their end, and
	 * the pulse goes on until no one is still playing. The dashboard opens on the results.
	 */
	public void reportOver(final int score) {
		if (!this.inTournament) {
			return;
		}
		this.inTournament = false;
		this.rankingDisplay.hide();
		final TournamentPlayer player = this.currentPlayer();
		player.score = Float.valueOf(score);
		player.state = PlayerState.Finished;
		final long now = SystemClock.elapsedRealtime();
		for (final Recording recording : this.recordings.values()) {
			recording.finish(now);
		}
		this.sortPlayers();
		ApiClient.getInstance().endTournament(this.tournament.tournamentUuid, score, null);
		GameHost.openDashboard(ChallengesFragment.createArguments(ChallengesFragment.ScreenType.Results, this.game, new Bundle()));
	}

	/**
	 * Ends the tournament for the current player, as a forfeit. The game is not told the end.
	 */
	public void forfeit() {
		if (!this.inTournament) {
			return;
		}
		this.inTournament = false;
		this.handler.removeCallbacks(this.pulseTask);
		this.handler = null;
		this.rankingDisplay.hide();
		this.currentPlayer().state = PlayerState.Forfeit;
		ApiClient.getInstance().forfeitTournament(this.tournament.tournamentUuid, null);
	}

	public void enableRankingDisplay(final boolean enable) {
		this.rankingDisplay.setEnabled(enable);
	}

	/**
	 * The recording controls: each acts on the replay of the Bot whose user id is the tag, and is
	 * ignored for any other tag.
	 */
	public void pauseRecording(final String tag) {
		final Recording recording = this.recordings.get(tag);
		if (recording != null) {
			recording.pause(SystemClock.elapsedRealtime());
		}
	}

	public void resumeRecording(final String tag) {
		final Recording recording = this.recordings.get(tag);
		if (recording != null) {
			recording.resume(SystemClock.elapsedRealtime());
		}
	}

	public void rewindRecording(final String tag, final int seconds) {
		final Recording recording = this.recordings.get(tag);
		if (recording != null) {
			recording.rewind(SystemClock.elapsedRealtime(), seconds);
		}
	}

	public void fastForwardRecording(final String tag, final int seconds) {
		final Recording recording = this.recordings.get(tag);
		if (recording != null) {
			recording.fastForward(SystemClock.elapsedRealtime(), seconds);
		}
	}

	public void stopRecording(final String tag) {
		final Recording recording = this.recordings.get(tag);
		if (recording != null) {
			recording.stop(SystemClock.elapsedRealtime());
		}
	}

	public void addRecordingScoreModifier(final String tag, final int modifier) {
		final Recording recording = this.recordings.get(tag);
		if (recording != null) {
			recording.addScoreModifier(SystemClock.elapsedRealtime(), modifier);
		}
	}

	/**
	 * @return The current player as the game sees him, or null before any tournament.
	 */
	public NextpeerTournamentPlayer getCurrentPlayerDetails() {
		return this.tournament == null ? null : this.createPlayer(this.currentPlayer());
	}

	private NextpeerListener listener() {
		return GameHost.getListener();
	}

	private TournamentPlayer findPlayer(final String userId) {
		for (final TournamentPlayer player : this.players) {
			if (player.userId.equals(userId)) {
				return player;
			}
		}
		return null;
	}

	private TournamentPlayer currentPlayer() {
		return this.findPlayer(this.tournament.userId);
	}

	private boolean isCurrentPlayer(final TournamentPlayer player) {
		return player.userId.equals(this.tournament.userId);
	}

	private boolean isAnyPlayerInPlay() {
		for (final TournamentPlayer player : this.players) {
			if (player.state == PlayerState.InPlay) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Orders the players best score first; a player without a score comes last.
	 */
	private void sortPlayers() {
		Collections.sort(this.players, new ScoreComparator());
	}

	private int rankOf(final TournamentPlayer player) {
		return this.players.indexOf(player) + 1;
	}

	private NextpeerTournamentPlayer createPlayer(final TournamentPlayer player) {
		final NextpeerTournamentPlayer result = new NextpeerTournamentPlayer();
		result.playerId = player.userId;
		result.playerName = player.name;
		result.playerImageUrl = player.pictureUrl;
		result.isCurrentUser = this.isCurrentPlayer(player);
		result.isRecording = player.type == PlayerType.Bot;
		return result;
	}

	private NextpeerTournamentStartData createStartData() {
		final NextpeerTournamentStartData data = new NextpeerTournamentStartData();
		data.tournamentUuid = this.tournament.tournamentUuid;
		data.tournamentId = String.valueOf(this.tournament.tournamentId);
		data.tournamentName = this.tournament.tournamentName;
		data.numberOfPlayers = this.players.size();
		data.currentPlayer = this.createPlayer(this.currentPlayer());
		data.opponents = new ArrayList<NextpeerTournamentPlayer>();
		for (final TournamentPlayer player : this.players) {
			if (!this.isCurrentPlayer(player)) {
				data.opponents.add(this.createPlayer(player));
			}
		}
		return data;
	}

	private List<NextpeerTournamentStatusInfo.PlayerStatus> createStatus() {
		final List<NextpeerTournamentStatusInfo.PlayerStatus> results = new ArrayList<NextpeerTournamentStatusInfo.PlayerStatus>();
		for (final TournamentPlayer player : this.players) {
			final NextpeerTournamentStatusInfo.PlayerStatus status = new NextpeerTournamentStatusInfo.PlayerStatus();
			status.player = this.createPlayer(player);
			status.score = player.score == null ? 0 : player.score.intValue();
			status.rank = this.rankOf(player);
			status.isStillPlaying = player.state == PlayerState.InPlay;
			status.didForfeit = player.state == PlayerState.Forfeit;
			results.add(status);
		}
		return results;
	}

	private NextpeerTournamentEndData createEndData() {
		final NextpeerTournamentEndData data = new NextpeerTournamentEndData();
		data.tournamentUuid = this.tournament.tournamentUuid;
		data.tournamentTotalPlayers = this.players.size();
		data.currentPlayer = this.createPlayer(this.currentPlayer());
		data.playerRankInTournament = this.rankOf(this.currentPlayer());
		data.playersResults = this.createStatus();
		return data;
	}

	private NextpeerTournamentCustomMessage createMessage(final TournamentReply.Message message) {
		final NextpeerTournamentCustomMessage result = new NextpeerTournamentCustomMessage();
		result.playerId = message.from;
		final TournamentPlayer sender = this.findPlayer(message.from);
		if (sender != null) {
			result.playerName = sender.name;
			result.playerImageUrl = sender.pictureUrl;
			result.isRecording = sender.type == PlayerType.Bot;
		}
		result.customMessage = Base64.decode(message.data, Base64.NO_WRAP);
		return result;
	}
}
