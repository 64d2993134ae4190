package com.pelverix.android.gamestream;

/**
 * What a stream action does when tapped. Gson reads it from the action's "type" key; an unknown
 * name leaves the type null.
 */
public enum NPStreamActionType {
    /**
     * Challenge the post's player
     */
    CREATE_MATCH,

    /**
     * Install the advertised game
     */
    INSTALL,

    /**
     * Share the action's url
     */
    SHARE,

    /**
     * Show the post's content full page
     */
    OPEN_WEB_VIEW,
}
