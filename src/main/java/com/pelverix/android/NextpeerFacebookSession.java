package com.pelverix.android;

/**
 * A Facebook session as the game's {@link NextpeerFacebookBridge} reports it.
 */
public interface NextpeerFacebookSession {

    /**
     * @return the session's access token
     */
    String getAccessToken();

    /**
     * @return true if the player granted the email permission
     */
    boolean hasEmailPermission();
}
