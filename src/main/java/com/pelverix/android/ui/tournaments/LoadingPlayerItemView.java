/*
 * Shows one player on the tournament loading screen at one of three sizes. The constructor
 * inflates the item layout, looks up its four child views and then applies the size, so
 * applyItemSize can rely on those views being present. The size is an index into resource arrays
 * holding the picture, name and level sizes. setPlayer fills the views from a TournamentPlayer,
 * falls back to default picture and flag drawables, and shows the level only when the current
 * profile's setting allows it.
 */
package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.text.LocalizedStrings;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.tournament.TournamentPlayer;

/**
 *
 * User holder view of a tournament loading player
 *
 */
final class LoadingPlayerItemView extends LinearLayout {

    /**
     * Each constant's value is the index read from the three size arrays in applyItemSize, so each
     * array needs at least three entries, in L, M, S order.
     */
    public static enum ItemSize {
        
        L(0),
        M(1),
        S(2);
        
        private int value;
        
        ItemSize (int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        
    }

    /** Current size of the view*/
    private ItemSize size;

    /** Current loading player represented by this view */
    private TournamentPlayer player;

    /** Profile picture. */
    private NPCircularImageView profileImage;

    /** User country flag. */
    private ImageView countryFlag;

    /** User name. */
    private TextView nameText;

    /** User level */
    private TextView levelText;

    public LoadingPlayerItemView (Context context, ItemSize size) {

        super(context, null);

        // Inflate the xml layout into the current view
        inflate(context, R.layout.np__layout_loading_tournament_player_item, this);

        this.profileImage = (NPCircularImageView) findViewById(R.id.np__loading_tournament_player_item_profile_image);
        this.countryFlag = (ImageView) findViewById(R.id.np__loading_tournament_player_item_player_country_code);
        this.nameText = (TextView) findViewById(R.id.np__loading_tournament_player_item_player_name);
        this.levelText = (TextView) findViewById(R.id.np__loading_tournament_player_item_player_level);

        // Runs after the findViewById calls because it sets layout params and text sizes on those
        // views.
        applyItemSize(size);
    }

    private void applyItemSize(ItemSize size) {

        this.size = size;

        // The array holds the picture size in density-independent units; multiplying by display
        // density gives pixels, so 40 at density 2.0 becomes 80, and the int cast drops any
        // fraction.
        final int pictureSize = (int) (getResources().getDisplayMetrics().density * getResources().getIntArray(R.array.np__tournament_loading_player_picture_size)[this.size.getValue()]);
        final int nameFontSize = getResources().getIntArray(R.array.np__tournament_loading_player_name_size)[this.size.getValue()];
        final int levelSize = getResources().getIntArray(R.array.np__tournament_loading_player_level_size)[this.size.getValue()];

        this.profileImage.setLayoutParams(new LinearLayout.LayoutParams(pictureSize, pictureSize));
        // TextView.setTextSize(float) reads these values as scaled pixels, so unlike the picture
        // size they are not multiplied by density here.
        this.nameText.setTextSize(nameFontSize);
        this.levelText.setTextSize(levelSize);
    }

    public TournamentPlayer getPlayer() {
        return this.player;
    }

    /**
     * player must not be null, since its fields are read directly; the stored reference is what
     * getPlayer later returns.
     */
    public void setPlayer(TournamentPlayer player) {

        this.player = player;

        // Load the profile image
        ImageLoader.getInstance().loadImage(player.pictureUrl, this.profileImage, R.drawable.np__ic_default_player_profile, true);

        // Set the name
        this.nameText.setText(player.name);

        // Set the country code
        final String countryCode = player.countryCode;
        final String bitmapName = "np__flag_" + countryCode;
        // getIdentifier returns 0 when the package has no drawable of that name, such as a country
        // code with no matching flag resource, and that case selects the default flag below.
        final int bitmapResourceId = getResources().getIdentifier(bitmapName, "drawable", AppContext.getInstance().getContext().getPackageName());
        Drawable image = null;
        if (0 != bitmapResourceId) {
            image = getResources().getDrawable(bitmapResourceId);
        } else {
            image = getResources().getDrawable(R.drawable.np__ic_flag_default);
        }

        this.countryFlag.setImageDrawable(image);

        // Show level only when the current profile's level display setting is 1
        final ProfileManager profileManager = ProfileManager.getInstance();
        NPUserProfile profile;
        // The profile is assigned inside the condition so the short-circuit && reads its settings
        // only after both the manager and the profile are known to be non-null.
        final boolean showLevel = profileManager != null && (profile = profileManager.getCurrentProfile()) != null
                && profile.settings.levelSettings.levelDisplay == 1;
        if (showLevel) {
            final String levelText = LocalizedStrings.getFromResources(getResources(), R.string.np__string_service_loading_level_text_key);
            this.levelText.setText(levelText + " "  + player.level);
        } else {
            this.levelText.setVisibility(View.GONE);
        }
    }

    public void setSize(ItemSize size) {

        // Skips the resource lookups when the requested size is already applied.
        if (this.size != size) {
            applyItemSize(size);
        }
    }

}
