package com.pelverix.android.gamestream;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fields every stream post has. Subclasses add how the post is titled.
 */
public abstract class StreamPostBase {
    /**
     * Gson fills these fields from the JSON keys named in the annotations. A key missing from the
     * JSON leaves its field null, or 0 for the counts.
     */
    @SerializedName("postId")
    private String postId;
    @SerializedName("playerId")
    private String playerId;
    @SerializedName("text")
    private String text;
    @SerializedName("contentUrl")
    private String contentUrl;
    @SerializedName("pictureUrl")
    private String pictureUrl;
    @SerializedName("createdTime")
    private String createdTime;
    @SerializedName("likeState")
    private int likeState;
    @SerializedName("likesCount")
    private int likesCount;
    @SerializedName("headerActions")
    private List<StreamAction> headerActions;
    @SerializedName("footerActions")
    private List<StreamAction> footerActions;
    @SerializedName("adId")
    private String adId;

    /**
     * The title of the post
     */
    public abstract String getTitle();

    /**
     * An optional Url for an Image representing the title
     */
    public abstract String getTitleImageUrl();

    public final String getPostId() {
        return postId;
    }

    /**
     * The player who posted
     */
    public final String getPlayerId() {
        return playerId;
    }

    public final String getText() {
        return text;
    }

    /**
     * The url of the post's image
     */
    public final String getContentUrl() {
        return contentUrl;
    }

    /**
     * The url of the poster's picture
     */
    public final String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Seconds since the epoch, as a decimal string
     */
    public final String getCreatedTime() {
        return createdTime;
    }

    /**
     * 0 when the current player has not liked the post
     */
    public final int getLikeState() {
        return likeState;
    }

    public final int getLikesCount() {
        return likesCount;
    }

    /**
     * Keeps the like state and count the server answered with, so a redrawn row shows them.
     */
    final void setLikes(int likeState, int likesCount) {
        this.likeState = likeState;
        this.likesCount = likesCount;
    }

    public final List<StreamAction> getHeaderActions() {
        return headerActions;
    }

    public final List<StreamAction> getFooterActions() {
        return footerActions;
    }

    /**
     * The ad behind the post, or null for a player's post
     */
    public final String getAdId() {
        return adId;
    }
}
