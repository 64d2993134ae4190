/*
 * Tap handler for the footer's action button. It reads the post from the holder at click time, not
 * at creation, so a rebound row passes its current post with the saved action.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.gamestream.StreamAction;

final class FooterActionClickListener implements View.OnClickListener {

    final FooterViewHolder holder;
    final PostActionsHandler owner;
    final StreamAction action;

    FooterActionClickListener(FooterViewHolder holder, PostActionsHandler owner,
            StreamAction action) {
        this.holder = holder;
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        owner.handleAction(holder.post, action);
    }

}
