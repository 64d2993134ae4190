/*
 * Stand-in for the game server's post actions: likes kept per post as the set of players who like
 * it, a post's details (the stored post with the asking player's like state), and the store links
 * of the game a post advertises (from the stored post's package name). Posts come from
 * StreamRoutes. A stored post's likeState follows the last player who liked or unliked it.
 */
package com.pelverix.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PostsRoutes {

    static final String LIKE = "stream/post/like";
    static final String DETAILS = "stream/post/details";
    static final String DOWNLOAD = "ads/download";

    /** One download asked for: who, the ad, the post and the click context. */
    public static final class Download {
        public final String viewer;
        public final String adId;
        public final String postId;
        public final String context;

        Download(String viewer, String adId, String postId, String context) {
            this.viewer = viewer;
            this.adId = adId;
            this.postId = postId;
            this.context = context;
        }
    }

    /** The players who like each post, by post id. */
    final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    public final List<Download> downloads = new ArrayList<Download>();

    public PostsRoutes(GameServer server) {
        server.route(LIKE, new LikeRoute(server, this));
        server.route(DETAILS, new DetailsRoute(server, this));
        server.route(DOWNLOAD, new DownloadRoute(server, this));
    }

    /** The post actions of a server whose constructor made them. */
    public static PostsRoutes of(GameServer server) {
        return ((LikeRoute) server.routes.get(LIKE)).posts;
    }

    Set<String> likers(String postId) {
        Set<String> likers = likes.get(postId);
        if (likers == null) {
            likers = new HashSet<String>();
            likes.put(postId, likers);
        }
        return likers;
    }

    static JsonObject post(GameServer server, GameServer.Call call) throws GameServer.ApiError {
        JsonObject post = StreamRoutes.findPost(server, call.string("postId"));
        if (post == null)
            throw new GameServer.ApiError(404, "No such post", null);
        return post;
    }

    /** Body: postId, liked. Answers the post's likeState for the player and its likesCount. */
    static final class LikeRoute implements GameServer.Route {
        final GameServer server;
        final PostsRoutes posts;

        LikeRoute(GameServer server, PostsRoutes posts) {
            this.server = server;
            this.posts = posts;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            JsonObject post = post(server, call);
            Set<String> likers = posts.likers(call.string("postId"));
            if (call.body.get("liked").getAsBoolean())
                likers.add(player.id);
            else
                likers.remove(player.id);
            post.addProperty("likeState", likers.contains(player.id) ? 1 : 0);
            post.addProperty("likesCount", likers.size());
            JsonObject answer = new JsonObject();
            answer.addProperty("likeState", likers.contains(player.id) ? 1 : 0);
            answer.addProperty("likesCount", likers.size());
            return answer;
        }
    }

    /** Body: postId. Answers the post with its game, liked or not by the asking player. */
    static final class DetailsRoute implements GameServer.Route {
        final GameServer server;
        final PostsRoutes posts;

        DetailsRoute(GameServer server, PostsRoutes posts) {
            this.server = server;
            this.posts = posts;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            JsonObject details = post(server, call).deepCopy();
            GameServer.Player player = call.player();
            details.addProperty("likeState", player != null && posts.likers(call.string("postId")).contains(player.id) ? 1 : 0);
            return details;
        }
    }

    /**
     * Body: adId, postId, context. The post must carry that ad and a packageName; answers its store
     * app link and web link.
     */
    static final class DownloadRoute implements GameServer.Route {
        final GameServer server;
        final PostsRoutes posts;

        DownloadRoute(GameServer server, PostsRoutes posts) {
            this.server = server;
            this.posts = posts;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            JsonObject post = post(server, call);
            String adId = call.string("adId");
            if (adId == null || !post.has("adId") || !adId.equals(post.get("adId").getAsString()) || !post.has("packageName"))
                throw new GameServer.ApiError(404, "No download for this post", null);
            posts.downloads.add(new Download(AdsRoutes.viewer(call), adId, call.string("postId"), call.string("context")));
            String packageName = post.get("packageName").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("enhancedUrl", "market://details?id=" + packageName);
            answer.addProperty("generalUrl", "https://play.google.com/store/apps/details?id=" + packageName);
            return answer;
        }
    }
}
