package com.pelverix.android.gamestream;

import com.pelverix.android.net.ApiClient;

/**
 * Sends a player's likes and fetches a post's details from the server.
 */
public final class GameStreamManager {

    /**
     * Hears the server's answer to a like or an unlike.
     */
    public interface LikeListener {
        void onNetworkError();
        void onLikeUpdated(boolean liked, int likesCount);
    }

    /**
     * Hears the server's answer to a post details fetch.
     */
    public interface FetchCallback {
        void onFetchFailed();
        void onFetchSucceeded(StreamGamePost post);
    }

    private static final GameStreamManager instance = new GameStreamManager();

    public static GameStreamManager getInstance() {
        return instance;
    }

    /**
     * Likes or unlikes the post as the signed-in player. The post keeps the state and count the
     * server answers with, and the listener gets them.
     */
    public void setPostLiked(StreamPostBase post, boolean liked, LikeListener listener) {
        ApiClient.getInstance().likePost(post.getPostId(), liked, new LikeResponseCallback(post, listener));
    }

    /**
     * Fetches the post with its game.
     */
    public void fetchPostDetails(String postId, FetchCallback callback) {
        ApiClient.getInstance().fetchPostDetails(postId, new PostDetailsResponseCallback(callback));
    }
}
