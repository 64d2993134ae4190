/*
 * Binds a stream post's content picture into a reused row. It shows the container, loads the
 * picture from the post's content URL and makes it tappable, or it hides the container when the
 * post has no URL. A forced expand lets the picture take its natural size and fit inside its
 * bounds.
 */
package com.pelverix.android.ui.stream;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.gamestream.StreamPostBase;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPImageView;

final class ContentViewHolder {
	private final View container;
	private final NPImageView picture;

	public ContentViewHolder(View v) {
		picture = (NPImageView) v.findViewById(R.id.np__game_stream_item_content_picture);
		container = v.findViewById(R.id.np__game_stream_content_container);
	}

	public final void bind(StreamPostBase post, boolean forcedToExpand, final PostActionsHandler<?> actionsHandler) {
		// With no handler nothing is bound, not even visibility, so a reused row keeps what an
		// earlier bind left.
		if (actionsHandler == null) {
			NPLog.e("actionsHandler is null");
		} else {
			container.setVisibility(View.VISIBLE);

			String contentUrl = post.getContentUrl();
			if (!TextUtils.isEmpty(contentUrl)) {

				// Only the expanded case sets size and scale type. The other case leaves whatever
				// the view already has.
				if (forcedToExpand) {
					picture.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				ImageLoader.getInstance().loadImage(contentUrl, picture);
				picture.setOnClickListener(new ContentClickListener(this, actionsHandler, post));
			} else {
				// The other branch shows the container again, so a reused row that now has a URL
				// reappears.
				container.setVisibility(View.GONE);
			}
		}
	}
}
