package com.pelverix.android.ui.stream;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.gamestream.StreamAction;
import com.pelverix.android.gamestream.StreamGamePost;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.open.ui.NPImageView;
import com.pelverix.android.ui.elements.TextStyler;

import java.util.List;

/**
 * Binds a game list item: the icon, the title, an optional description and a single action button.
 */
public final class GameListItemViewHolder {
    private final NPImageView picture;
    private final TextView title;
    private final TextView text;
    private final NPButton button;

    public GameListItemViewHolder(View v) {
        picture = (NPImageView) v.findViewById(R.id.np__game_list_item_picture);
        title = (TextView) v.findViewById(R.id.np__game_list_item_title);
        text = (TextView) v.findViewById(R.id.np__game_list_item_text);
        button = (NPButton) v.findViewById(R.id.np__game_list_item_button);
    }

    public final void bind(StreamGamePost post, PostActionsHandler<?> actionsHandler, Resources res) {
        String iconUrl = post.getGameIconUrl();
        // A missing icon URL is only logged. The picture is left unchanged.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().loadImage(iconUrl, picture, 0, false);
        } else {
            NPLog.e("Post game- " + post + ", has no image url");
        }

        title.setText(post.getGameTitle());

        String description = post.getGameDescription();
        // An empty description hides the view, so a reused item shows no earlier game's text.
        if (!TextUtils.isEmpty(description)) {
            text.setText(description);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }

        final List<StreamAction> actions = post.getGameActions();
        if (actions != null && !actions.isEmpty()) {
            boolean buttonsWereSet = false;
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(null);

            // The text is set before the type is checked. It ends up as the text of the first
            // supported action or, if none is supported, of the last action. In that case the
            // button has no click listener, not even a reused item's earlier one.
            for (StreamAction action : actions) {
                button.setText(TextStyler.style(action.getText()));

                switch (action.getType()) {
                case CREATE_MATCH:
                    button.setColor(res.getColor(R.color.np__palette_red));
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.np__ic_gamestream_start_game, 0);
                    buttonsWereSet = true;
                    break;

                case INSTALL:
                    button.setColor(res.getColor(R.color.np__white));
                    button.setColorWithBorder(res.getColor(R.color.np__white), res.getColor(R.color.np__palette_dark_blue));
                    button.setShadow(false);
                    button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.np__ic_gamestream_item_install, 0, 0, 0);
                    buttonsWereSet = true;
                    break;

                default:
                    NPLog.e("buttonActionItem - " + action + ", has wrong action type " + action.getType());
                }

                // buttonsWereSet is never reset, so the first CREATE_MATCH or INSTALL action wins
                // and the rest are ignored.
                if (buttonsWereSet) {
                    button.setOnClickListener(new ActionButtonClickListener(this, actionsHandler, post, action));
                    break;
                }
            }
        } else {
            // A null or empty list hides the button. The other branch shows it again.
            button.setVisibility(View.GONE);
        }
    }
}
