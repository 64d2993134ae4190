package com.pelverix.android.ui.stream;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.StreamLoader;
import com.pelverix.android.ui.util.DialogUtils;

/**
 * Shows the stream once newer or older posts have loaded.
 */
final class StreamPageListener implements StreamLoader.StreamListener {
	final StreamUserItem fragment;
	final boolean older;

	StreamPageListener(StreamUserItem fragment, boolean older) {
		this.fragment = fragment;
		this.older = older;
	}

	@Override
	public final void onLoaded(int newPosts) {
		fragment.refreshLayout.setRefreshing(false);
		if (older && newPosts == 0) {
			fragment.hasOlderPosts = false;
		}
		fragment.adapter.setItems(fragment.loader.getPosts());
	}

	@Override
	public final void onFailed(Throwable error) {
		fragment.refreshLayout.setRefreshing(false);
		// A null error means the request was dropped, not that it failed.
		if (error != null) {
			DialogUtils.showAlert(fragment.getActivity(), 0, R.string.np__string_service_general_no_network_dialog_text_key, 0, 0, null, null);
		}
	}
}
