/*
 * Binds a post's header: its title, the time since posting and the player picture, with click
 * listeners on the title and the picture. A null post hides the header. A null handler leaves the
 * row untouched. Resources come from the app-wide context, not from the row view.
 */
package com.pelverix.android.ui.stream;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.gamestream.StreamPostBase;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.ui.elements.TextStyler;
import com.pelverix.android.ui.util.TimeFormatter;

final class HeaderViewHolder {
	private final View container;
	private final TextView title;
	private final NPCircularImageView picture;
	private final TextView time;

	public HeaderViewHolder(View v) {
		container = v.findViewById(R.id.np__game_stream_item_header_container);
		title = (TextView) v.findViewById(R.id.np__game_stream_item_header_title);
		picture = (NPCircularImageView) v.findViewById(R.id.np__game_stream_item_header_picture);
		time = (TextView) v.findViewById(R.id.np__game_stream_item_header_story_time);
	}

	public final void bind(StreamPostBase post, final PostActionsHandler<?> actionsHandler) {
		// With no handler nothing is bound, not even visibility, so a reused row keeps its earlier
		// state.
		if (actionsHandler == null) {
			NPLog.e("actionsHandler is null");
		} else {

			if (post != null) {
				container.setVisibility(View.VISIBLE);

				Context context = AppContext.getInstance().getContext();
				Resources resources = context.getResources();

				// title, falls back to the application name
				String gameTitle = post.getTitle();

				if (TextUtils.isEmpty(gameTitle)) {
					gameTitle = resources.getString(R.string.np__application_name);
				}

				title.setText(TextStyler.style(gameTitle));
				title.setOnClickListener(new HeaderTitleClickListener(this, actionsHandler, post));

				// story time
				long storyTime = Long.valueOf(post.getCreatedTime());
				time.setText(TimeFormatter.format(resources, storyTime));

				// picture
				String pictureUrl = post.getPictureUrl();

				// A missing picture URL shows the default profile drawable, so a reused row drops
				// an earlier player's picture.
				if (TextUtils.isEmpty(pictureUrl)) {
					picture.setImageResource(R.drawable.np__ic_default_player_profile);
				} else {
					ImageLoader.getInstance().loadImage(pictureUrl, picture);
				}				
				// The picture stays tappable even with the default drawable, since the profile is
				// looked up by player id.
				picture.setOnClickListener(new HeaderIconClickListener(this, actionsHandler, post));

			} else {
				// Only the null-post case hides the container. The other branch shows it again on
				// reuse.
				container.setVisibility(View.GONE);
			}
		}
	}
}
