package com.pelverix.android.ui.stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.StreamPost;

import java.util.List;

/**
 * Backs a stream list: one row a post, bound by the StreamViewHolder kept in the row's tag.
 */
final class StreamPostsAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final PostActionsHandler<?> actionsHandler;
	private List<StreamPost> posts;

	StreamPostsAdapter(Context context, PostActionsHandler<?> actionsHandler) {
		this.inflater = LayoutInflater.from(context);
		this.actionsHandler = actionsHandler;
	}

	/**
	 * Shows the given posts, or none for null.
	 */
	final void setPosts(List<StreamPost> posts) {
		this.posts = posts;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return posts == null ? 0 : posts.size();
	}

	@Override
	public final StreamPost getItem(int position) {
		return posts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.np__layout_game_stream_item, parent, false);
			convertView.setTag(new StreamViewHolder(convertView));
		}

		final StreamViewHolder holder = (StreamViewHolder) convertView.getTag();
		final StreamPost post = getItem(position);
		holder.userHolder.bind(post, actionsHandler);
		holder.feedHolder.bind(post, false, actionsHandler);
		holder.bannerHolder.bind(post, false, actionsHandler);
		holder.footerHolder.bind(post, actionsHandler);
		return convertView;
	}
}
