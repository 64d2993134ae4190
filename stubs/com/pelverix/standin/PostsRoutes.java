/*
 * Stand-in for the game server's post actions: likes kept per post as the set of players who like
 * it, a post's details (the stored post with the asking player's like state), and the store links
 * of the game a post advertises (from the stored post's package name). Posts come from
 * StreamRoutes. A post's likeState is given for the asking player, in its details and streams.
 */
package com.pelverix.standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PostsRoutes {

    static final String LIKE = "stream/post/like";

    final GameServer server;
    /** The players who like each post, by post id. */
    final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();

    public PostsRoutes(GameServer server) {
        this.server = server;
        server.route(LIKE, new LikeRoute(this));
        server.route("stream/post/details", new DetailsRoute(this));
        server.route("ads/download", new DownloadRoute(this));
    }

    Set<String> likers(String postId) {
        Set<String> likers = likes.get(postId);
        if (likers == null) {
            likers = new HashSet<String>();
            likes.put(postId, likers);
        }
        return likers;
    }

    /** A copy of the post with the asking player's likeState. */
    static JsonObject seenBy(GameServer server, GameServer.Call call, JsonObject post) {
        PostsRoutes posts = ((LikeRoute) server.routes.get(LIKE)).posts;
        JsonObject copy = post.deepCopy();
        GameServer.Player player = call.player();
        copy.addProperty("likeState", player != null && posts.likers(post.get("postId").getAsString()).contains(player.id) ? 1 : 0);
        return copy;
    }

    JsonObject post(GameServer.Call call) throws GameServer.ApiError {
        JsonObject post = StreamRoutes.findPost(server, call.string("postId"));
        if (post == null)
            throw new GameServer.ApiError(404, "No such post", null);
        return post;
    }

    /** Body: postId, liked. Answers the post's likeState for the player and its likesCount. */
    static final class LikeRoute implements GameServer.Route {
        final PostsRoutes posts;

        LikeRoute(PostsRoutes posts) {
            this.posts = posts;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            JsonObject post = posts.post(call);
            Set<String> likers = posts.likers(call.string("postId"));
            if (call.body.get("liked").getAsBoolean())
                likers.add(player.id);
            else
                likers.remove(player.id);
            post.addProperty("likesCount", likers.size());
            return AuthRoutes.reply("likeState", likers.contains(player.id) ? 1 : 0, "likesCount", likers.size());
        }
    }

    /** Body: postId. Answers the post with its game, liked or not by the asking player. */
    static final class DetailsRoute implements GameServer.Route {
        final PostsRoutes posts;

        DetailsRoute(PostsRoutes posts) {
            this.posts = posts;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            return seenBy(posts.server, call, posts.post(call));
        }
    }

    /**
     * Body: adId, postId, context. The post must carry that ad and a packageName; answers its store
     * app link and web link.
     */
    static final class DownloadRoute implements GameServer.Route {
        final PostsRoutes posts;

        DownloadRoute(PostsRoutes posts) {
            this.posts = posts;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            JsonObject post = posts.post(call);
            String adId = call.string("adId");
            if (adId == null || !post.has("adId") || !adId.equals(post.get("adId").getAsString()) || !post.has("packageName"))
                throw new GameServer.ApiError(404, "No download for this post", null);
            String packageName = post.get("packageName").getAsString();
            return AuthRoutes.reply("enhancedUrl", "market://details?id=" + packageName,
                    "generalUrl", "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
