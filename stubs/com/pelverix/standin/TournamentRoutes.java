/*
 * Part of the game server stand-in: tournament play. A tournament game is one of DashboardRoutes'
 * challenges (started with a challenge id, or a new one made for the invited players); each
 * player's game in it is a seat that records his scores over time, receives the others' messages
 * and registers to synchronized events. A player who finished before another started is that
 * player's Bot: he gets the recorded scores to replay.
 */
package com.pelverix.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TournamentRoutes {

    static final String[] PATHS = { "tournament/start", "tournament/pulse", "tournament/score", "tournament/message",
            "tournament/sync", "tournament/end", "tournament/forfeit" };

    /** Error code of starting a challenge the player already played. */
    public static final int ALREADY_PLAYED = 1;

    /** How long a new challenge stays open, in seconds. */
    static final long OPEN_SECONDS = 7 * 24 * 3600;

    /** One player's game in a challenge. */
    static final class Seat {
        final long startedAt = System.currentTimeMillis();
        long endedAt = 0;
        /** {milliseconds since the start, score} as reported. */
        final List<long[]> scores = new ArrayList<long[]>();
        final List<Object> messages = new ArrayList<Object>();
    }

    /** A challenge being played. */
    static final class Game {
        final DashboardRoutes.Challenge challenge;
        final Map<String, Seat> seats = new HashMap<String, Seat>();
        /** Event name to the players registered to it. */
        final Map<String, Set<String>> syncEvents = new HashMap<String, Set<String>>();
        /** The events every playing player registered to. */
        final Set<String> firedEvents = new HashSet<String>();

        Game(DashboardRoutes.Challenge challenge) {
            this.challenge = challenge;
        }
    }

    final GameServer server;
    /** Games by challenge id. */
    final Map<String, Game> games = new HashMap<String, Game>();

    public TournamentRoutes(GameServer server) {
        this.server = server;
        for (String path : PATHS)
            server.route(path, new TournamentRoute(this));
    }

    Object answer(GameServer.Call call) throws GameServer.ApiError {
        GameServer.Player player = call.requirePlayer();
        if (call.path.equals("tournament/start"))
            return start(call, player);
        Game game = games.get(call.string("tournamentUuid"));
        Seat seat = game == null ? null : game.seats.get(player.id);
        if (seat == null)
            throw new GameServer.ApiError(404, "No such tournament", null);
        DashboardRoutes.ChallengeUser user = game.challenge.user(player.id);
        long now = System.currentTimeMillis();
        if (call.path.equals("tournament/pulse")) {
            checkSyncEvents(game);
            List<Object> messages = new ArrayList<Object>(seat.messages);
            seat.messages.clear();
            return reply(game, player, seat, "messages", messages, "syncEvents", game.firedEvents);
        }
        if (seat.endedAt != 0)
            throw new GameServer.ApiError(400, "The player's game is over", null);
        if (call.path.equals("tournament/score") || call.path.equals("tournament/end")) {
            int score = call.body.get("score").getAsInt();
            seat.scores.add(new long[] { now - seat.startedAt, score });
            user.score = Float.valueOf(score);
            if (call.path.equals("tournament/end"))
                endSeat(game, seat, user, "PLAYED", now);
        } else if (call.path.equals("tournament/forfeit")) {
            endSeat(game, seat, user, "FORFEITED", now);
        } else if (call.path.equals("tournament/message")) {
            Map<String, Object> message = AuthRoutes.reply("from", player.id, "data", call.string("data"),
                    "reliable", call.body.get("reliable").getAsBoolean());
            for (Map.Entry<String, Seat> other : game.seats.entrySet())
                if (!other.getKey().equals(player.id) && other.getValue().endedAt == 0)
                    other.getValue().messages.add(message);
        } else if (call.path.equals("tournament/sync")) {
            String name = call.string("name");
            if (!game.syncEvents.containsKey(name))
                game.syncEvents.put(name, new HashSet<String>());
            game.syncEvents.get(name).add(player.id);
            checkSyncEvents(game);
        }
        return null;
    }

    /** Joins the player to the challenge named, or to a new one with the invited players. */
    Object start(GameServer.Call call, GameServer.Player player) throws GameServer.ApiError {
        String challengeId = call.string("challengeId");
        int tournamentId = call.body.get("tournamentId").getAsInt();
        DashboardRoutes.Challenge challenge = null;
        if (challengeId == null) {
            List<String> userIds = new ArrayList<String>();
            userIds.add(player.id);
            JsonElement invited = call.body.get("invitedPlayerIds");
            if (invited != null && invited.isJsonArray())
                for (JsonElement id : invited.getAsJsonArray())
                    if (!userIds.contains(id.getAsString()))
                        userIds.add(id.getAsString());
            challenge = DashboardRoutes.addChallenge(server, tournamentId, OPEN_SECONDS, userIds.toArray(new String[0]));
        } else {
            for (DashboardRoutes.Challenge known : DashboardRoutes.of(server).challenges)
                if (known.id.equals(challengeId))
                    challenge = known;
        }
        DashboardRoutes.ChallengeUser user = challenge == null ? null : challenge.user(player.id);
        if (user == null)
            throw new GameServer.ApiError(404, "No such challenge", null);
        if (!user.status.equals("NOT_PLAYED"))
            throw new GameServer.ApiError(400, "The challenge was already played", ALREADY_PLAYED);
        Game game = games.get(challenge.id);
        if (game == null) {
            game = new Game(challenge);
            games.put(challenge.id, game);
        }
        Seat seat = new Seat();
        game.seats.put(player.id, seat);
        user.status = "PLAYING";
        user.score = Float.valueOf(0);
        return reply(game, player, seat, "tournamentId", challenge.tournamentId, "tournamentName", tournamentName(call.gameId, challenge.tournamentId));
    }

    /** The tournament state as one player sees it, with the extra keys and values given. */
    Map<String, Object> reply(Game game, GameServer.Player player, Seat seat, Object... extra) {
        List<Object> players = new ArrayList<Object>();
        for (DashboardRoutes.ChallengeUser user : game.challenge.users) {
            Seat other = game.seats.get(user.userId);
            boolean bot = user.status.equals("PLAYED") && (other == null || other.endedAt <= seat.startedAt);
            Map<String, Object> entry = DashboardRoutes.withAccount(server, user.userId, AuthRoutes.reply("userId", user.userId,
                    "type", bot ? "Bot" : "Human", "state", state(user.status), "score", user.score, "level", level(user.userId)));
            if (bot) {
                List<Object> recording = new ArrayList<Object>();
                if (other != null)
                    for (long[] score : other.scores)
                        recording.add(AuthRoutes.reply("time", score[0], "score", score[1]));
                else
                    recording.add(AuthRoutes.reply("time", 0, "score", user.score));
                entry.put("recording", recording);
            }
            players.add(entry);
        }
        Map<String, Object> reply = AuthRoutes.reply(extra);
        reply.put("tournamentUuid", game.challenge.id);
        reply.put("userId", player.id);
        reply.put("players", players);
        return reply;
    }

    void endSeat(Game game, Seat seat, DashboardRoutes.ChallengeUser user, String status, long now) {
        seat.endedAt = now;
        user.status = status;
        checkSyncEvents(game);
    }

    /** Fires each event that every player still playing has registered to. */
    void checkSyncEvents(Game game) {
        for (Map.Entry<String, Set<String>> event : game.syncEvents.entrySet()) {
            boolean all = true;
            for (DashboardRoutes.ChallengeUser user : game.challenge.users)
                if (user.status.equals("PLAYING") && !event.getValue().contains(user.userId))
                    all = false;
            if (all)
                game.firedEvents.add(event.getKey());
        }
    }

    static String state(String status) {
        if (status.equals("PLAYING"))
            return "InPlay";
        if (status.equals("PLAYED"))
            return "Finished";
        if (status.equals("FORFEITED"))
            return "Forfeit";
        if (status.equals("DID_NOT_FINISH"))
            return "Quit";
        return "NotStarted";
    }

    /** A player's level: one more than the challenges he has played. */
    int level(String userId) {
        int level = 1;
        for (DashboardRoutes.Challenge challenge : DashboardRoutes.of(server).challenges) {
            DashboardRoutes.ChallengeUser user = challenge.user(userId);
            if (user != null && user.status.equals("PLAYED"))
                level++;
        }
        return level;
    }

    /** The name the game's tournament list gives the id, or null. */
    String tournamentName(String gameId, int tournamentId) {
        for (Object tournament : DashboardRoutes.of(server).tournaments(gameId)) {
            JsonObject json = server.gson.toJsonTree(tournament).getAsJsonObject();
            if (json.has("id") && json.get("id").getAsInt() == tournamentId && json.has("name"))
                return json.get("name").getAsString();
        }
        return null;
    }

    /** Every tournament endpoint: answered by the routes' state. */
    static final class TournamentRoute implements GameServer.Route {
        final TournamentRoutes routes;

        TournamentRoute(TournamentRoutes routes) {
            this.routes = routes;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            return routes.answer(call);
        }
    }
}
