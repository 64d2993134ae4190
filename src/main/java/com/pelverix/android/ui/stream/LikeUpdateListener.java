/*
 * Forwards a like result to the footer holder it was made for, which redraws the count and the
 * icon.
 */
package com.pelverix.android.ui.stream;

final class LikeUpdateListener implements PostActionsHandler.LikeCallback {

    final FooterViewHolder holder;

    LikeUpdateListener(FooterViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLikeChanged(boolean isLiked, int newLikesNum) {
        holder.updateLikes(isLiked, newLikesNum);
    }

}
