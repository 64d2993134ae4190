/*
 * Tap handler for a post's text. It logs the same tap event as the content picture, then asks the
 * handler to fetch and show the post's details.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.gamestream.StreamPostBase;

final class TextClickListener implements View.OnClickListener {
	final TextViewHolder holder;
	final PostActionsHandler owner;
	final StreamPostBase post;

	TextClickListener(TextViewHolder holder, PostActionsHandler owner, StreamPostBase post) {
		this.holder = holder;
		this.owner = owner;
		this.post = post;
	}

	@Override
	public final void onClick(View v) {
		Analytics.logEvent("NPA_STREAM_TAP_EVENT");
		owner.fetchPostDetails(post);
	}
}
