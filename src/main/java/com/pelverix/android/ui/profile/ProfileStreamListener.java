package com.pelverix.android.ui.profile;

import android.support.v4.app.Fragment;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.StreamLoader;
import com.pelverix.android.ui.base.BaseFragment;
import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.common.DialogResult;
import com.pelverix.android.ui.stream.StreamUserItem;

/**
 * Pushes the player's stream screen once its first page has loaded.
 */
final class ProfileStreamListener implements StreamLoader.StreamListener {
	final StreamLoader loader;
	final Fragment host;
	final ProfileLoader.Callback callback;

	ProfileStreamListener(StreamLoader loader, Fragment host, ProfileLoader.Callback callback) {
		this.loader = loader;
		this.host = host;
		this.callback = callback;
	}

	@Override
	public final void onLoaded(int newPosts) {
		final StreamUserItem item = new StreamUserItem();
		item.setLoader(loader);
		final BaseFragment screen;
		if (host instanceof BaseFragment) {
			screen = (BaseFragment) host;
		} else {
			// Opened from a dialog (a post's details): the dialog closes, and the profile goes over
			// the dashboard screen under it.
			screen = (BaseFragment) host.getFragmentManager().findFragmentById(R.id.np__dashboard_container);
			((BaseDialog) host).closeDialog();
		}
		screen.pushFragment(item);
		callback.onResult(DialogResult.SUCCEEDED);
	}

	@Override
	public final void onFailed(Throwable error) {
		callback.onResult(DialogResult.FAILED);
	}
}
