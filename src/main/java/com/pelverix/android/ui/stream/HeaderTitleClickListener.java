/*
 * Tap handler for the header title. It logs two events, a general header tap and a title tap. It
 * then passes the post's header actions to the handler, which runs the first one it can handle and
 * stops.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.gamestream.StreamPostBase;

final class HeaderTitleClickListener implements View.OnClickListener {
    final HeaderViewHolder holder;
    final PostActionsHandler owner;
    final StreamPostBase post;

    HeaderTitleClickListener(HeaderViewHolder holder,
            PostActionsHandler owner, StreamPostBase post) {
        this.holder = holder;
        this.owner = owner;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        // Analytics 
    	Analytics.logEvent("NPA_STREAM_TAP_HEADER");
    	Analytics.logEvent("NPA_STREAM_TAP_HEADER_TITLE");
    
    	owner.handleActions(post, post.getHeaderActions());
    }
}
