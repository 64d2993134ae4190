package com.pelverix.android.ui.tournaments;

import com.pelverix.android.ui.common.DialogResult;
import com.pelverix.android.ui.login.LoginPrompt;
import com.pelverix.android.ui.stream.GamestreamPostDialog;

/**
 * An implementation to react to the result of the sign in prompt.
 */
final class PostChoiceListener implements LoginPrompt.DialogResultListener {

	/**
	 * The fragment to which the action belongs.
	 */
	final ResultsFragment fragment;
	
	/**
	 * Ctor.
	 * @param fragment The fragment to which the action belongs.
	 */
	PostChoiceListener(ResultsFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Called when the sign in prompt completes.
	 */
	@Override
	public final void onDialogResult(final int result) {
		// Open the gamestream post dialog on an OK result.
		if (result == DialogResult.SUCCEEDED) {
			// Only an OK result opens the post dialog, using the same tag as the signed-in path.
			// Any other result does nothing.
			final GamestreamPostDialog gameStreamPost = new GamestreamPostDialog();
			this.fragment.openDialog(gameStreamPost, "GamestreamPost", null);
		}
	}
}
