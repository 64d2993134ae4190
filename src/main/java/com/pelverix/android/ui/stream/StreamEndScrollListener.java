package com.pelverix.android.ui.stream;

import android.widget.AbsListView;

/**
 * Loads older posts when the last row of the stream comes into view.
 */
final class StreamEndScrollListener implements AbsListView.OnScrollListener {
	final StreamUserItem fragment;

	StreamEndScrollListener(StreamUserItem fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			fragment.loadOlderPosts();
		}
	}
}
