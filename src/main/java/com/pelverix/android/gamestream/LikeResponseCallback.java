/*
 * Handles the server's reply to a like or unlike. On success the post takes the returned state and
 * count and the listener is told. On any failure only onNetworkError is called, and the post is
 * left unchanged.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;

/**
 * Keeps the server's like state and count on the post, and hands them to the listener.
 */
final class LikeResponseCallback extends ResponseCallback {
    final StreamPostBase post;
    final GameStreamManager.LikeListener listener;

    LikeResponseCallback(StreamPostBase post, GameStreamManager.LikeListener listener) {
        this.post = post;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Response response) {
        // Missing keys read as 0, so a reply without them shows the post as not liked, with 0
        // likes.
        final int likeState = response.optInt("likeState", 0);
        final int likesCount = response.optInt("likesCount", 0);
        post.setLikes(likeState, likesCount);
        listener.onLikeUpdated(likeState != 0, likesCount);
    }

    @Override
    public final void onFailure(Throwable e, String message, Integer statusCode) {
        listener.onNetworkError();
    }
}
