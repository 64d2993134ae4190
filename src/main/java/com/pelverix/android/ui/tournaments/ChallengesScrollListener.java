package com.pelverix.android.ui.tournaments;

import android.widget.AbsListView;

/**
 * Allows pull-to-refresh only while the challenges list is scrolled to its top.
 */
final class ChallengesScrollListener implements AbsListView.OnScrollListener {

	final ChallengesFragment fragment;

	ChallengesScrollListener(final ChallengesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// At the top when the first row is the first item and it is not scrolled up out of view.
		final boolean isAtTop = firstVisibleItem == 0 && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
		this.fragment.refreshLayout.setEnabled(isAtTop);
	}
}
