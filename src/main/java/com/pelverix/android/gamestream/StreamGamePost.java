/*
 * Holds a game post as Gson reads it from the server's JSON: the base post fields plus the game's
 * icon, title, description and buttons, each getter returning its field unchanged.
 */
package com.pelverix.android.gamestream;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A post about a game, with the game's icon, title, description and action buttons.
 */
public final class StreamGamePost extends StreamPostBase {
    /**
     * A key missing from the JSON leaves its field null.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("titleImageUrl")
    private String titleImageUrl;
    @SerializedName("gameIconUrl")
    private String gameIconUrl;
    @SerializedName("gameTitle")
    private String gameTitle;
    @SerializedName("gameDescription")
    private String gameDescription;
    @SerializedName("gameActions")
    private List<StreamAction> gameActions;

    /**
     * Answers the base class's abstract title with the post's own title, not gameTitle.
     */
    @Override
    public final String getTitle() {
      return title;
    }

    @Override
    public final String getTitleImageUrl() {
      return titleImageUrl;
    }

    public final String getGameIconUrl() {
      return gameIconUrl;
    }

    public final String getGameTitle() {
      return gameTitle;
    }

    public final String getGameDescription() {
      return gameDescription;
    }

    /**
     * The buttons shown under the game
     */
    public final List<StreamAction> getGameActions() {
      // Null when the JSON has no gameActions key; callers get the stored list itself.
      return gameActions;
    }
}
