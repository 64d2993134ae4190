/*
 * Binds a post's footer: a like button with its count and state, and one action button. Binding
 * stores the post in the holder, where the like and action click listeners read it at tap time. A
 * like result comes back through a callback that calls updateLikes. The action button takes the
 * first supported footer action of the post.
 */
package com.pelverix.android.ui.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.StreamAction;
import com.pelverix.android.gamestream.StreamPostBase;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.elements.TextStyler;

import java.util.List;

final class FooterViewHolder {
	/**
	 * Set by bind and read by the like and action listeners when tapped, so a row must be bound
	 * before either listener can fire.
	 */
	StreamPostBase post;
	private final View container;
	private final RelativeLayout likesButton;
	private final ImageView likesIcon;
	private final TextView likesText;
	private final RelativeLayout actionButton;
	private final ImageView actionIcon;
	private final TextView actionText;

	public FooterViewHolder(View v) {
		container = v.findViewById(R.id.np__game_stream_item_footer_container);
		likesButton = (RelativeLayout) v.findViewById(R.id.np__game_stream_item_footer_likes_button);
		likesIcon = (ImageView) likesButton.findViewById(R.id.np__game_stream_item_footer_likes_icon);
		likesText = (TextView) likesButton.findViewById(R.id.np__game_stream_item_footer_likes_text);
		actionButton = (RelativeLayout) v.findViewById(R.id.np__game_stream_item_footer_action_button);
		actionIcon = (ImageView) actionButton.findViewById(R.id.np__game_stream_item_footer_action_icon);
		actionText = (TextView) actionButton.findViewById(R.id.np__game_stream_item_footer_action_text);
	}

	void updateLikes(boolean liked, int likesCount) {
		// A count of zero shows no number rather than "0"; a count of 3 shows "3".
		if (likesCount == 0) {
			likesText.setText(null);
		} else {
			likesText.setText(String.valueOf(likesCount));
		}

		if (liked) {
			likesIcon.setImageResource(R.drawable.np__ic_gamestream_item_like_on);
		} else {
			likesIcon.setImageResource(R.drawable.np__ic_gamestream_item_like_off);
		}
	}

	public final void bind(StreamPostBase post,
			final PostActionsHandler<?> actionsHandler) {
		if (actionsHandler == null) {
			NPLog.e("actionsHandler is null");
		} else {

			this.post = post;
			container.setVisibility(View.VISIBLE);
			// --------------- Like / Dislike------------------------------------------
			updateLikes(this.post.getLikeState() != 0,
					this.post.getLikesCount());

			// A tap asks for the opposite of the post's stored like state: zero asks to like,
			// anything else to unlike.
			likesButton.setOnClickListener(new LikesButtonClickListener(this, actionsHandler));

			// --------------- Action-----------------------------------------------------
			final List<StreamAction> actions = post.getFooterActions();
			// Cleared first, so a reused row keeps nothing of its earlier post's action. A null or
			// empty list leaves the button empty.
			actionText.setText(null);
			actionIcon.setImageDrawable(null);
			actionButton.setOnClickListener(null);
			// When every action is unsupported, the button stays cleared and has no listener.
			if (actions != null) {
				boolean buttonsWereSet = false;

				// Text and icon are set only for a supported type, and the loop stops at the first
				// one, so [unknown, SHARE, INSTALL] shows SHARE and never reaches INSTALL.
				for (StreamAction action : actions) {
					switch (action.getType()) {
					case CREATE_MATCH:
						actionText.setText(TextStyler.style(action.getText()));
						actionIcon.setImageResource(R.drawable.np__ic_gamestream_item_challenge);
						buttonsWereSet = true;
						break;

					case INSTALL:
						actionText.setText(TextStyler.style(action.getText()));
						actionIcon.setImageResource(R.drawable.np__ic_gamestream_item_install);
						buttonsWereSet = true;
						break;

					// Shows its text with no icon. The click shows the full-page content image.
					case OPEN_WEB_VIEW:
						actionText.setText(TextStyler.style(action.getText()));
						buttonsWereSet = true;
						break;

					case SHARE:
						actionText.setText(TextStyler.style(action.getText()));
						actionIcon.setImageResource(R.drawable.np__ic_gamestream_item_share);
						buttonsWereSet = true;
						break;

					default:
						// Unknown action item type
					}

					// The flag turns true only in a supported case, so the listener is tied to the
					// same action that set the text.
					if (buttonsWereSet) {
						actionButton.setOnClickListener(new FooterActionClickListener(this, actionsHandler, action));
						break;
					}
				}
			}
		}
	}
}
