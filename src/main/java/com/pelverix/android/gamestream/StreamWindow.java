package com.pelverix.android.gamestream;

/**
 * Which part of the stream a fetch targets. This decides how StreamLoader merges the returned
 * posts.
 */
public enum StreamWindow {
    /**
     * Load Present Value (Most recent data)
     */
    PRESENT(0),
    
    /**
     * Load Future Value (newer posts, prepended to the current ones)
     */
    FUTURE(1),
    
    /**
     * Past data (older posts, appended to the current ones)
     */
    PAST(2),
    ;
    
    private int _value;
    StreamWindow(int value) {
        _value = value;
    }
    
    public final int getValue() {
        return _value;
    }
}
