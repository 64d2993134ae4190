package com.pelverix.android.ui.stream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.StreamGamePost;
import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.util.DialogHost;

/**
 * Shows one post expanded, with its game under it. Taps on the post and the game button go to a
 * PostDetailsActions.
 */
public final class PostDetailsDialog extends BaseDialog implements DialogHost {

	private StreamGamePost post;

	/**
	 * Sets the post to show. Must be called before the dialog is opened.
	 */
	public final void setPost(final StreamGamePost post) {
		this.post = post;
	}

	@Override
	protected final String getDialogName() {
		return "PostDetails";
	}

	/**
	 * Over the whole page, with no title band.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.np__dialog_post_details, container, false);
		final PostDetailsActions actionsHandler = new PostDetailsActions(this, this.getActivity());

		// The post is bound expanded: all of its text, and the whole content image.
		final StreamViewHolder holder = new StreamViewHolder(v);
		holder.headerHolder.bind(this.post, actionsHandler);
		holder.textHolder.bind(this.post, true, actionsHandler);
		holder.contentHolder.bind(this.post, true, actionsHandler);
		holder.footerHolder.bind(this.post, actionsHandler);

		new GameListItemViewHolder(v.findViewById(R.id.np__post_details_game)).bind(this.post, actionsHandler, this.getResources());

		// The inflated layout is passed as the container to the base class.
		return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}
}
