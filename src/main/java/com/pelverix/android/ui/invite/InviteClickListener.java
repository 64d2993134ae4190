/*
 * Builds a plain-text ACTION_SEND intent whose message names the game by its app label, opens it
 * through the system chooser, then closes the invite dialog.
 */
package com.pelverix.android.ui.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelverix.android.R;

/**
 * Sends the invite through the share sheet and closes the dialog.
 */
final class InviteClickListener implements View.OnClickListener {

	final InviteFriendsDialog dialog;

	InviteClickListener(final InviteFriendsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		final Activity activity = this.dialog.getActivity();
		// The app label as the launcher shows it, filled into the invite message string as its
		// format argument.
		final CharSequence gameName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		final Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.np__invite_friends_message, gameName));
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.np__invite_friends_title)));
		// Runs once startActivity returns, so the dialog closes whether or not the player finishes
		// the share.
		this.dialog.closeDialog();
	}
}
