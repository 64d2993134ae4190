package com.pelverix.android.ui.stream;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.LoadTrigger;
import com.pelverix.android.gamestream.StreamLoader;
import com.pelverix.android.ui.base.BaseFragment;

/**
 * Lists one player's stream. Each row is bound by a StreamViewHolder and its taps go to a
 * StreamUserAd. Pulling loads newer posts, and reaching the end of the list loads older ones.
 */
public final class StreamUserItem extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The player's stream, already holding its newest page.
	 */
	StreamLoader loader;

	/**
	 * Backs the list of posts.
	 */
	StreamPostsAdapter adapter;

	/**
	 * The refresh layout which allows to Pull-to-refresh.
	 */
	SwipeRefreshLayout refreshLayout;

	/**
	 * Cleared when a load of older posts brings none, so the end of the list stops asking.
	 */
	boolean hasOlderPosts = true;

	/**
	 * Sets the stream to show. Must be called before the screen is shown.
	 */
	public final void setLoader(final StreamLoader loader) {
		this.loader = loader;
	}

	/**
	 * Loads the posts older than the last one shown.
	 */
	final void loadOlderPosts() {
		if (this.hasOlderPosts) {
			this.loader.requestPast(LoadTrigger.AUTOMATIC, new StreamPageListener(this, true));
		}
	}

	@Override
	protected final String getBackStackName() {
		return "StreamUser";
	}

	@Override
	protected final String getScreenTitle() {
		return this.getString(R.string.np__application_name);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.np__fragment_stream_user, container, false);

		this.adapter = new StreamPostsAdapter(this.getActivity(), new StreamUserAd(this, this.getActivity()));
		this.adapter.setItems(this.loader.getPosts());

		final ListView listView = (ListView) v.findViewById(R.id.np__stream_user_list);
		listView.setAdapter(this.adapter);
		listView.setOnScrollListener(new StreamEndScrollListener(this));

		this.refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.np__stream_user_refresh);
		this.refreshLayout.setOnRefreshListener(this);

		// The inflated layout is passed as the container to the base class.
		return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}

	/**
	 * Called when the refresh layout is pulled: loads the posts newer than the first one shown.
	 */
	@Override
	public final void onRefresh() {
		this.loader.requestFuture(LoadTrigger.USER_INITIATED, new StreamPageListener(this, false));
	}
}
