package com.pelverix.android.gamestream;

/**
 * Why a load was started. StreamLoader passes it through to fetch unchanged.
 */
public enum LoadTrigger {
    /**
     * User Initiated Load
     */
    USER_INITIATED(0),
    
    /**
     * Automatic Load
     */
    AUTOMATIC(1),
    
    /**
     * Prefetch
     */
    PREFETCH(2),
    
    ;
    //
//Ctor
//

private int  _value;

LoadTrigger(int value) {
    _value = value;
}

//
//Getters
//
public final int getValue() {
    return _value;
}
}
