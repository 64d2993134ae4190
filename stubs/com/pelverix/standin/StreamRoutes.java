/*
 * Stand-in for the game server's streams: posts kept in memory per stream (a player's stream id is
 * his player id), newest first, served a window at a time from the position cursor each answer
 * returns, each with the asking player's like state. Other routes put a player's own posts in his
 * stream through addPost.
 */
package com.pelverix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StreamRoutes {

    static final String FETCH = "stream/fetch";
    static final String ADD = "stream/post";
    static final int PAGE_SIZE = 10;
    static final int PRESENT = 0;
    static final int FUTURE = 1;
    static final int PAST = 2;

    /** The settings.autoRefreshInterval every answer carries. */
    static final int AUTO_REFRESH_INTERVAL = 60;
    /** Posts per stream id, newest first. */
    final Map<String, List<JsonObject>> streams = new HashMap<String, List<JsonObject>>();
    /** Every post by its id. Ids are increasing numbers, so a newer post has a larger id. */
    final Map<String, JsonObject> posts = new HashMap<String, JsonObject>();
    private long lastId = 0;

    public StreamRoutes(GameServer server) {
        server.route(FETCH, new FetchRoute(server, this));
        server.route(ADD, new AddRoute(this));
    }

    /** The streams of a server whose constructor made them. */
    public static StreamRoutes of(GameServer server) {
        return ((AddRoute) server.routes.get(ADD)).streams;
    }

    /**
     * Puts a post at the front of a stream. The server gives it its postId and fills playerId (the
     * stream id), createdTime (now, in seconds), likeState and likesCount (0) when the post lacks them.
     * @return the stored post, which later changes (likes) may edit in place
     */
    public static JsonObject addPost(GameServer server, String streamId, JsonObject post) {
        synchronized (server) {
            return of(server).add(streamId, post);
        }
    }

    /** The post with this id, or null. */
    public static JsonObject findPost(GameServer server, String postId) {
        synchronized (server) {
            return of(server).posts.get(postId);
        }
    }

    /** Gives a player's new post his name as its title and his picture. */
    static JsonObject byPlayer(GameServer.Player player, JsonObject post) {
        post.addProperty("title", player.name);
        post.addProperty("pictureUrl", player.pictureUrl);
        return post;
    }

    JsonObject add(String streamId, JsonObject post) {
        post.addProperty("postId", String.valueOf(++lastId));
        if (!post.has("playerId"))
            post.addProperty("playerId", streamId);
        if (!post.has("createdTime"))
            post.addProperty("createdTime", String.valueOf(System.currentTimeMillis() / 1000));
        if (!post.has("likeState"))
            post.addProperty("likeState", 0);
        if (!post.has("likesCount"))
            post.addProperty("likesCount", 0);
        stream(streamId).add(0, post);
        posts.put(post.get("postId").getAsString(), post);
        return post;
    }

    List<JsonObject> stream(String streamId) {
        List<JsonObject> stream = streams.get(streamId);
        if (stream == null) {
            stream = new ArrayList<JsonObject>();
            streams.put(streamId, stream);
        }
        return stream;
    }

    static long id(JsonObject post) {
        return Long.parseLong(post.get("postId").getAsString());
    }

    /**
     * Body: streamId, window (0 present, 1 future, 2 past), cursor. The cursor "newest:oldest"
     * holds the ids of the newest and oldest posts the caller has; PRESENT ignores it and gives the
     * newest page, FUTURE every post newer than it has, PAST the page just older.
     */
    static final class FetchRoute implements GameServer.Route {
        final GameServer server;
        final StreamRoutes streams;

        FetchRoute(GameServer server, StreamRoutes streams) {
            this.server = server;
            this.streams = streams;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            int window = call.body.has("window") ? call.body.get("window").getAsInt() : PRESENT;
            String cursor = call.string("cursor");
            long newest = 0;
            long oldest = Long.MAX_VALUE;
            if (cursor != null && window != PRESENT) {
                String[] ids = cursor.split(":");
                newest = Long.parseLong(ids[0]);
                oldest = Long.parseLong(ids[1]);
            }
            JsonArray page = new JsonArray();
            for (JsonObject post : streams.stream(call.string("streamId"))) {
                long id = id(post);
                if (window == FUTURE ? id > newest : window == PAST ? id < oldest && page.size() < PAGE_SIZE : page.size() < PAGE_SIZE)
                    page.add(PostsRoutes.seenBy(server, call, post));
            }
            if (page.size() > 0) {
                newest = Math.max(newest, id(page.get(0).getAsJsonObject()));
                oldest = Math.min(oldest, id(page.get(page.size() - 1).getAsJsonObject()));
            }
            JsonObject settings = new JsonObject();
            settings.addProperty("autoRefreshInterval", AUTO_REFRESH_INTERVAL);
            JsonObject answer = new JsonObject();
            answer.add("posts", page);
            answer.add("settings", settings);
            answer.addProperty("position", newest + ":" + oldest);
            return answer;
        }
    }

    /**
     * Body: the post's fields (text, contentUrl, ...); it goes to the signed-in player's stream, with
     * his name and picture.
     */
    static final class AddRoute implements GameServer.Route {
        final StreamRoutes streams;

        AddRoute(StreamRoutes streams) {
            this.streams = streams;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            return streams.add(player.id, byPlayer(player, call.body.deepCopy()));
        }
    }
}
