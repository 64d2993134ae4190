/*
 * Keeps at most one TextView with the rank text, added at the top right of the activity's content
 * frame. show builds the view when there is none or it belongs to another activity, and otherwise
 * only updates its text; hide removes it from its parent and forgets it, and disabling hides it at
 * once.
 */
package com.pelverix.android.tournament;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelverix.android.R;

/**
 * Shows the current player's rank over the game, in a corner of the game's activity, while the
 * game has it enabled.
 */
final class RankingDisplay {

	private boolean enabled = false;
	private TextView view = null;

	void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			this.hide();
		}
	}

	/**
	 * Shows the rank out of the count, when enabled.
	 */
	void show(final Activity activity, final int rank, final int count) {
		if (!this.enabled || activity == null) {
			return;
		}
		// The context check rebuilds the view for a new activity, and hide detaches the old one
		// first.
		if (this.view == null || this.view.getContext() != activity) {
			this.hide();
			this.view = new TextView(activity);
			this.view.setId(R.id.np__tournament_ranking_display);
			this.view.setTextColor(activity.getResources().getColor(R.color.np__white));
			this.view.setBackgroundColor(activity.getResources().getColor(R.color.np__transparent_background));
			// 4 dp of padding, so at density 2 it is 8 px.
			final int padding = Math.round(4 * activity.getResources().getDisplayMetrics().density);
			this.view.setPadding(padding, padding, padding, padding);
			final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(this.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		this.view.setText(activity.getString(R.string.np__tournament_ranking_display, rank, count));
	}

	void hide() {
		if (this.view != null) {
			final ViewGroup parent = (ViewGroup) this.view.getParent();
			if (parent != null) {
				parent.removeView(this.view);
			}
			this.view = null;
		}
	}
}
