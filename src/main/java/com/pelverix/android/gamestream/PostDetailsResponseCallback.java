/*
 * Turns the server's post-details reply into a StreamGamePost for the fetch callback. A failed
 * request and a reply that will not parse both end in onFetchFailed, so each reply leads to one
 * callback call.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

/**
 * Parses the fetched post and its game, and hands it to the callback.
 */
final class PostDetailsResponseCallback extends ResponseCallback {
    final GameStreamManager.FetchCallback callback;

    PostDetailsResponseCallback(GameStreamManager.FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Response response) {
        final StreamGamePost post;
        try {
            post = response.parse(StreamGamePost.class);
        } catch (ParseException e) {
            NPLog.e("Post details failed to parse response with error: " + e.getMessage());
            callback.onFetchFailed();
            return;
        }
        callback.onFetchSucceeded(post);
    }

    @Override
    public final void onFailure(Throwable e, String message, Integer statusCode) {
        callback.onFetchFailed();
    }
}
