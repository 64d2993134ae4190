/*
 * Part of the game server stand-in: the player's profile, with the tournaments of the game asking,
 * and the player's challenges (list and removal of a finished one). Challenges are made by the
 * tournament code as games are played; tests and examples may add them with addChallenge.
 */
package com.pelverix.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class DashboardRoutes {

    static final String PROFILE = "profile/get";
    static final String LIST = "challenges/list";
    static final String REMOVE = "challenges/remove";

    /** Error code of removing a challenge that is still going on. */
    public static final int NOT_FINISHED = 1;

    /** A player of a challenge. */
    public static final class ChallengeUser {
        public final String userId;
        /** PLAYED, NOT_PLAYED, PLAYING, FORFEITED or DID_NOT_FINISH. */
        public String status = "NOT_PLAYED";
        /** 0 until the player's game ends. */
        public Float score = 0f;

        ChallengeUser(String userId) {
            this.userId = userId;
        }
    }

    /** A challenge; times are epoch seconds. */
    public static final class Challenge {
        public final String id = UUID.randomUUID().toString();
        public final int tournamentId;
        public final long createdTimestamp;
        public final long expirationTimestamp;
        public final List<ChallengeUser> users = new ArrayList<ChallengeUser>();
        /** Players who removed it from their list. */
        final Set<String> removedBy = new HashSet<String>();

        Challenge(int tournamentId, long createdTimestamp, long expirationTimestamp) {
            this.tournamentId = tournamentId;
            this.createdTimestamp = createdTimestamp;
            this.expirationTimestamp = expirationTimestamp;
        }

        public ChallengeUser user(String userId) {
            for (ChallengeUser user : users)
                if (user.userId.equals(userId))
                    return user;
            return null;
        }

        /** Every player is done with it. */
        public boolean isCompleted() {
            for (ChallengeUser user : users)
                if (user.status.equals("NOT_PLAYED") || user.status.equals("PLAYING"))
                    return false;
            return true;
        }

        boolean isFinished() {
            return isCompleted() || now() > expirationTimestamp;
        }
    }

    public final List<Challenge> challenges = new ArrayList<Challenge>();
    /** Each game's tournaments by its game id, sent in the profile's gameInfo. */
    final Map<String, List<Object>> tournamentsByGame = new HashMap<String, List<Object>>();
    /** The profile's serverSettings.gamestreamsPolicy and settings.levelSettings. */
    public int gamestreamsEnabled = 1;
    public int signedInLimit = 3;
    public int signedInGamesInterval = 3;
    public int guestShownLimit = 1;
    public int guestGamesInterval = 5;
    public int levelDisplay = 1;

    public DashboardRoutes(GameServer server) {
        server.route(PROFILE, new ProfileRoute(this));
        server.route(LIST, new ListRoute(server, this));
        server.route(REMOVE, new RemoveRoute(this));
    }

    /** The state of a server whose constructor made these routes. */
    public static DashboardRoutes of(GameServer server) {
        return ((ProfileRoute) server.routes.get(PROFILE)).routes;
    }

    /**
     * Makes a challenge of these players, created now and open for the given seconds.
     */
    public static Challenge addChallenge(GameServer server, int tournamentId, long openSeconds, String... userIds) {
        synchronized (server) {
            long now = now();
            Challenge challenge = new Challenge(tournamentId, now, now + openSeconds);
            for (String userId : userIds)
                challenge.users.add(new ChallengeUser(userId));
            of(server).challenges.add(challenge);
            return challenge;
        }
    }

    /** The tournaments of the game with this id, which tests and examples may add to. */
    public List<Object> tournaments(String gameId) {
        if (!tournamentsByGame.containsKey(gameId))
            tournamentsByGame.put(gameId, new ArrayList<Object>());
        return tournamentsByGame.get(gameId);
    }

    /** Adds the player's name, picture and country, when he has an account, to his entry. */
    static Map<String, Object> withAccount(GameServer server, String userId, Map<String, Object> entry) {
        GameServer.Player account = server.players.get(userId);
        if (account != null) {
            entry.put("name", account.name);
            entry.put("pictureUrl", account.pictureUrl);
            entry.put("countryCode", account.countryCode);
        }
        return entry;
    }

    static long now() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    /** The calling player's profile. */
    static final class ProfileRoute implements GameServer.Route {
        final DashboardRoutes routes;

        ProfileRoute(DashboardRoutes routes) {
            this.routes = routes;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            return AuthRoutes.reply(
                    "user", AuthRoutes.reply("id", player.id),
                    "gameInfo", AuthRoutes.reply("tournaments", routes.tournaments(call.gameId)),
                    "serverSettings", AuthRoutes.reply("gamestreamsPolicy", AuthRoutes.reply(
                            "enabled", routes.gamestreamsEnabled,
                            "signedInLimit", routes.signedInLimit,
                            "signedInGamesInterval", routes.signedInGamesInterval,
                            "guestShownLimit", routes.guestShownLimit,
                            "guestGamesInterval", routes.guestGamesInterval)),
                    "settings", AuthRoutes.reply("levelSettings", AuthRoutes.reply("levelDisplay", routes.levelDisplay)));
        }
    }

    /** The dashboard row's ranking: played players by score, best first, then the others. */
    static final class Ranking implements Comparator<ChallengeUser> {
        @Override
        public int compare(ChallengeUser a, ChallengeUser b) {
            boolean aPlayed = a.status.equals("PLAYED");
            if (aPlayed != b.status.equals("PLAYED"))
                return aPlayed ? -1 : 1;
            return aPlayed ? Float.compare(b.score, a.score) : 0;
        }
    }

    /** The calling player's challenges, less those the player removed, each one's players ranked. */
    static final class ListRoute implements GameServer.Route {
        final GameServer server;
        final DashboardRoutes routes;

        ListRoute(GameServer server, DashboardRoutes routes) {
            this.server = server;
            this.routes = routes;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            List<Object> list = new ArrayList<Object>();
            for (Challenge challenge : routes.challenges) {
                if (challenge.user(player.id) == null || challenge.removedBy.contains(player.id))
                    continue;
                List<ChallengeUser> ranked = new ArrayList<ChallengeUser>(challenge.users);
                Collections.sort(ranked, new Ranking());
                List<Object> users = new ArrayList<Object>();
                for (ChallengeUser user : ranked) {
                    users.add(withAccount(server, user.userId,
                            AuthRoutes.reply("userId", user.userId, "status", user.status, "score", user.score)));
                }
                list.add(AuthRoutes.reply("id", challenge.id, "tournamentId", challenge.tournamentId,
                        "status", challenge.isCompleted() ? "COMPLETED" : "ONGOING",
                        "createdTimestamp", challenge.createdTimestamp,
                        "expirationTimestamp", challenge.expirationTimestamp, "users", users));
            }
            return AuthRoutes.reply("challenges", list);
        }
    }

    /** Drops a finished challenge from the calling player's list. */
    static final class RemoveRoute implements GameServer.Route {
        final DashboardRoutes routes;

        RemoveRoute(DashboardRoutes routes) {
            this.routes = routes;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            String id = call.string("challengeId");
            for (Challenge challenge : routes.challenges) {
                if (challenge.id.equals(id) && challenge.user(player.id) != null) {
                    if (!challenge.isFinished())
                        throw new GameServer.ApiError(400, "The challenge is still going on", NOT_FINISHED);
                    challenge.removedBy.add(player.id);
                    return null;
                }
            }
            throw new GameServer.ApiError(404, "No such challenge", null);
        }
    }
}
