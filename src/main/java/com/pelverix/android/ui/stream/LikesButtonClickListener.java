/*
 * Tap handler for the like button. It reads the holder's current post at tap time and asks to flip
 * its like state, reporting the result back to that holder.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

final class LikesButtonClickListener implements View.OnClickListener {

    final FooterViewHolder holder;
    final PostActionsHandler owner;

    LikesButtonClickListener(FooterViewHolder holder, PostActionsHandler owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.likePost(holder.post, holder.post.getLikeState() == 0,
                new LikeUpdateListener(holder));
    }

}
