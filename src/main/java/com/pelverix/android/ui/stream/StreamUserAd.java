/*
 * Wraps a StreamUserItem in the shared post-actions handling, and makes its ad clicks report the
 * STREAM_USER click context.
 */
package com.pelverix.android.ui.stream;

import android.content.Context;

import com.pelverix.android.ads.NPAdClickContext;

public final class StreamUserAd extends PostActionsHandler<StreamUserItem> {
    
    public StreamUserAd(StreamUserItem ad, Context context) {
        super(ad, context);
    }
    
    @Override
    protected NPAdClickContext getAdClickContext() {
        return NPAdClickContext.STREAM_USER;
    }

}
