/*
 * Tap handler for the header picture. It logs a header-icon tap, then has the handler open the
 * post player's profile, which shows a loading dialog until the profile loader answers.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.gamestream.StreamPostBase;

final class HeaderIconClickListener implements View.OnClickListener {
    final HeaderViewHolder holder;
    final PostActionsHandler owner;
    final StreamPostBase post;

    HeaderIconClickListener(HeaderViewHolder holder,
            PostActionsHandler owner, StreamPostBase post) {
        this.holder = holder;
        this.owner = owner;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
    	Analytics.logEvent("NPA_STREAM_TAP_HEADER_ICON");
    	
        owner.openProfile(post);
    }
}
