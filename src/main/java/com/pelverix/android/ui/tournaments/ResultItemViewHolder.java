/*
 * Caches the child views of one results row and fills them from a TournamentResultPlayerItem. bind
 * sets the picture, the rank text, the name, either the score or a not-available message, and the
 * country flag. The status text goes into one of two score views depending on whether the player
 * is still in play.
 */
package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.text.LocalizedStrings;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.tournament.PlayerState;

final class ResultItemViewHolder {

	/**
	 * Last URL passed to the image loader, kept so a repeated bind with the same URL does not
	 * reload the picture.
	 */
	private String lastPictureUrl = null;
	private final NPCircularImageView picture;
	private final TextView nameText;
	private final TextView positionText;
	private final ImageView flag;
	private final TextView scoreText;
	private final TextView scoreInPlayText;

	public ResultItemViewHolder(final View view) {
		picture = (NPCircularImageView) view.findViewById(R.id.np__tournament_results_list_item_picture);
		nameText = (TextView) view.findViewById(R.id.np__tournament_results_list_item_name);
		positionText = (TextView) view.findViewById(R.id.np__tournament_results_list_item_position);
		flag = (ImageView) view.findViewById(R.id.np__tournament_results_list_item_flag);
		scoreText = (TextView) view.findViewById(R.id.np__tournament_results_list_item_score_default);
		scoreInPlayText = (TextView) view.findViewById(R.id.np__tournament_results_list_item_score_in_play);
	}

	public void bind(final TournamentResultPlayerItem item, boolean isScoreVisible, final Resources resources, final int position) {
		final Context context = AppContext.getInstance().getContext();

		// Update the user picture
		final String pictureUrl = item.pictureUrl;
		if (!TextUtils.isEmpty(pictureUrl)) {
			// The comparison ignores case, so URLs that differ only in letter case count as the
			// same picture.
			if (TextUtils.isEmpty(lastPictureUrl) || !this.lastPictureUrl.equalsIgnoreCase(pictureUrl)) {
				this.lastPictureUrl = pictureUrl;
				ImageLoader.getInstance().loadImage(pictureUrl, picture);
			}
		} else {
			picture.setImageResource(R.drawable.np__ic_default_player_profile);
		}

		// position arrives already 1-based from the caller and is formatted into the rank string.
		positionText.setText(resources.getString(R.string.np__results_position, position));

		String statusText = null;

		final String userName = item.name;
		if (!TextUtils.isEmpty(userName))
			this.nameText.setText(userName);

		// Exactly one of the two score views ends up visible: the in-play view while the player is
		// in play, the default view otherwise.
		final boolean isPlaying = (item.state == PlayerState.InPlay);

		if (isPlaying) {
			this.scoreText.setVisibility(View.GONE);
			this.scoreInPlayText.setVisibility(View.VISIBLE);
		} else {
			this.scoreInPlayText.setVisibility(View.GONE);
			this.scoreText.setVisibility(View.VISIBLE);
		}

		// A score is shown only for InPlay or Finished players; any other state, or a null score,
		// falls to the not-available text, whose wording depends on isScoreVisible.
		final Float score = (isPlaying || item.state == PlayerState.Finished) ? item.score : null;
		if (score != null) {
			// intValue drops the fraction, so a score of 12.9 shows as 12.
			statusText = String.valueOf(score.intValue());
		} else {
			statusText = LocalizedStrings.getFromResources(resources,
					isScoreVisible ? R.string.np__string_service_results_match_score_not_available_text_key : R.string.np__string_service_results_random_score_not_available_text_key);
		}

		this.scoreInPlayText.setText(statusText);
		this.scoreText.setText(statusText);

		// Set the country code
		final String countryCode = item.country;
		final String bitmapName = "np__flag_" + countryCode;
		final int bitmapResourceId = resources.getIdentifier(bitmapName, "drawable", context.getPackageName());
		// When no matching flag drawable exists the ImageView keeps whatever image it already had.
		if (0 != bitmapResourceId) {
			flag.setImageResource(bitmapResourceId);
		}
	}
}
