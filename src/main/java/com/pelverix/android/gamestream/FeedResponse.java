/*
 * Gson-mapped body of a stream fetch, holding the posts, the settings and the position string that
 * StreamLoader keeps as its cursor for later requests.
 */
package com.pelverix.android.gamestream;

import com.google.gson.annotations.SerializedName;

import java.util.List;

final class FeedResponse {
    @SerializedName("posts")
    private List<StreamPost> posts;
    @SerializedName("settings")
    private StreamSettings settings;
    @SerializedName("position")
    private String position;

    public final List<StreamPost> getPosts() {
        return posts;
    }

    public final StreamSettings getSettings() {
        return settings;
    }

    public final String getPosition() {
      return position;
    }

    //
    //Overrides
    //

    @Override
    public final boolean equals(Object obj) {
        // Equality and the hash below use only position, so two responses with the same position
        // but different posts or settings compare equal.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FeedResponse other = (FeedResponse) obj;
        if (position == null) {
            if (other.position != null)
                return false;
        } else if (!position.equals(other.position))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Starts from 1 and adds 31 times that, plus the position hash or 0 for a null position,
        // which keeps it consistent with equals.
        result = prime * result
                + ((position == null) ? 0 : position.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // The printed label is NPFeedResponse, not this class's name.
        return "NPFeedResponse [Posts=" + posts + ",Settings= " + settings
                + ", Position= " + position + "]";
    }
}
