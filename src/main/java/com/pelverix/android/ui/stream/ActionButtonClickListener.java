/*
 * Click listener for a game list item's button. It carries the post and the one action picked when
 * the item was bound, and passes both to the shared actions handler on each tap.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.gamestream.StreamAction;
import com.pelverix.android.gamestream.StreamGamePost;

final class ActionButtonClickListener implements View.OnClickListener {

    final GameListItemViewHolder holder;
    final PostActionsHandler owner;
    final StreamGamePost post;
    final StreamAction action;

    ActionButtonClickListener(GameListItemViewHolder holder, PostActionsHandler owner,
            StreamGamePost post, StreamAction action) {
        this.holder = holder;
        this.owner = owner;
        this.post = post;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        owner.handleAction(post, action);
    }

}
