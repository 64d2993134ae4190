package com.pelverix.android.ui.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.ui.common.BaseDialog;

/**
 * Asks the player to invite friends to the game; the invite goes out through the platform's
 * share sheet.
 */
public final class InviteFriendsDialog extends BaseDialog {

	@Override
	protected final String getDialogName() {
		return "InviteFriends";
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		this.getDialog().setTitle(R.string.np__invite_friends_title);
		final View v = inflater.inflate(R.layout.np__dialog_invite_friends, container, false);
		v.findViewById(R.id.np__invite_friends_button).setOnClickListener(new InviteClickListener(this));
		return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}
}
