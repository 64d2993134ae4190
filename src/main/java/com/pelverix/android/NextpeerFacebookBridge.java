package com.pelverix.android;

/**
 * Implemented by a game that uses Facebook, and handed to the SDK so players can sign in with
 * their Facebook account. The SDK never talks to Facebook itself.
 */
public interface NextpeerFacebookBridge {

    /**
     * The answer to a session or permission request.
     */
    public interface OnFacebookRequestFinished {
        void onFailure();
        void onSucess(NextpeerFacebookSession session);
    }

    /**
     * @return the open Facebook session, or null if there is none
     */
    NextpeerFacebookSession getCurrentSession();

    /**
     * Opens a Facebook session (logging the player in if needed) with the given permissions.
     */
    void requestFacebookSessionWithPermissions(String[] permissions, OnFacebookRequestFinished listener);

    /**
     * Asks for more permissions on the open session.
     */
    void requestFacebookPermissions(String[] permissions, OnFacebookRequestFinished listener);

    /**
     * Closes the current session and forgets its token.
     */
    void destroyCurrentFacebookSession();
}
