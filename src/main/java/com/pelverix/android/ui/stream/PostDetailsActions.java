package com.pelverix.android.ui.stream;

import android.content.Context;

import com.pelverix.android.ads.NPAdClickContext;

/**
 * Handles taps in a PostDetailsDialog. The details are opened from a player's stream, so clicks
 * are reported under the stream-user ad click context.
 */
final class PostDetailsActions extends PostActionsHandler<PostDetailsDialog> {

    PostDetailsActions(PostDetailsDialog dialog, Context context) {
        super(dialog, context);
    }

    @Override
    protected NPAdClickContext getAdClickContext() {
        return NPAdClickContext.STREAM_USER;
    }
}
