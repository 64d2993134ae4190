package com.pelverix.android.ui.stream;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.StreamPost;
import com.pelverix.android.ui.elements.BaseListAdapter;

/**
 * Backs a stream list: one row a post, bound by the StreamViewHolder kept in the row's tag. The
 * posts keep the stream's order. The row itself takes no taps: its parts have their own.
 */
final class StreamPostsAdapter extends BaseListAdapter<StreamPost> {
	private final PostActionsHandler<?> actionsHandler;

	StreamPostsAdapter(Context context, PostActionsHandler<?> actionsHandler) {
		super(false, context);
		this.actionsHandler = actionsHandler;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.np__layout_game_stream_item, parent, false);
			convertView.setTag(new StreamViewHolder(convertView));
		}

		final StreamViewHolder holder = (StreamViewHolder) convertView.getTag();
		final StreamPost post = getItem(position);
		holder.headerHolder.bind(post, actionsHandler);
		holder.textHolder.bind(post, false, actionsHandler);
		holder.contentHolder.bind(post, false, actionsHandler);
		holder.footerHolder.bind(post, actionsHandler);
		return convertView;
	}
}
