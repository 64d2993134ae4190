/*
 * Tap handler for a post's content picture. It logs a tap event, then asks the handler to fetch
 * the post's details, which shows a loading dialog and later a details dialog.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.gamestream.StreamPostBase;

final class ContentClickListener implements View.OnClickListener {
	final ContentViewHolder holder;
	final PostActionsHandler owner;
	final StreamPostBase post;

	ContentClickListener(ContentViewHolder holder,
			PostActionsHandler owner, StreamPostBase post) {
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
