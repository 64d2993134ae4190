package com.pelverix.android.gamestream;

import com.google.gson.annotations.SerializedName;

/**
 * A post returned as part of the stream
 */
public final class StreamPost extends StreamPostBase {
    /**
     * Gson fills these fields from the JSON keys named in the annotations. A key missing from the
     * JSON leaves its field null.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("titleImageUrl")
    private String titleImageUrl;

    /**
     * The title of the Stream Post
     */
    @Override
    public final String getTitle() {
      return title;
    }

    /**
     * An optional Url for an Image representing the Stream Title
     */
    @Override
    public final String getTitleImageUrl() {
      return titleImageUrl;
    }
}
