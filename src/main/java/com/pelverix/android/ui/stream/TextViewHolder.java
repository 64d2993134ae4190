/*
 * Binds a post's text into a reused row and makes a tap open the post details. Empty text hides
 * the view, and non-empty text shows it again.
 */
package com.pelverix.android.ui.stream;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.StreamPostBase;
import com.pelverix.android.open.NPLog;

final class TextViewHolder {
	private final TextView text;

	public TextViewHolder(View v) {
		text = (TextView) v
				.findViewById(R.id.np__game_stream_item_text);
	}

	public final void bind(StreamPostBase post, boolean forcedToExpand,
			final PostActionsHandler<?> actionsHandler) {
		if (actionsHandler == null) {
			// With no handler nothing changes, so a reused row keeps its earlier text and
			// visibility.
			NPLog.e("actionsHandler is null");
		} else {
			String header = post.getText();

			if (!TextUtils.isEmpty(header)) {
				text.setText(header);
				text.setVisibility(View.VISIBLE);

				// Expanding removes the line limit. The other case leaves the view's current limit
				// as it is.
				if (forcedToExpand) {
					text.setMaxLines(Integer.MAX_VALUE);
				}
				
				text.setOnClickListener(new TextClickListener(this, actionsHandler, post));
			} else {
				text.setVisibility(View.GONE);
			}
		}
	}
}
