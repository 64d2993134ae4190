/*
 * List adapter for tournament result rows that inflates a row layout when no recycled view is
 * given and binds each item through a new ResultItemViewHolder. Whether scores are visible is
 * asked of the provider once, on the first getView call, and reused for every later row.
 */
package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.ui.elements.BaseListAdapter;

final class ResultsListAdapter extends BaseListAdapter<TournamentResultPlayerItem> {
	
	public interface ScoreVisibilityProvider {
		public boolean isScoreVisible();
	}
	
	private boolean scoreResolved = false;
	private boolean showScore = false;
	
	private final ScoreVisibilityProvider scoreProvider;
	public ResultsListAdapter(final Context context, final ScoreVisibilityProvider provider) {
		super(false, context);
		
		this.scoreProvider = provider;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final TournamentResultPlayerItem item = getItem(position);

		View itemView = convertView;
		if (convertView == null) {
			itemView = this.inflater.inflate(R.layout.np__layout_results_list_item, parent, false);
		}

		// If the provider is null, scoreResolved stays false and showScore stays false for every
		// row.
		if (!this.scoreResolved && this.scoreProvider != null) {
			this.scoreResolved = true;
			this.showScore = this.scoreProvider.isScoreVisible();	
		}
		
		// Adds one so the first row, at position 0, shows rank 1.
		new ResultItemViewHolder(itemView).bind(item, this.showScore, parent.getResources(), position + 1);

		return super.getView(position, itemView, parent);
	}
}
