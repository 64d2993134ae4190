package com.pelverix.android.open;

import android.util.Log;

/**
 * The SDK's log. Debug and info lines go to logcat under one tag; errors are always written.
 */
public final class NPLog {

    private static final String TAG = "Pelverix";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    /**
     * Errors the game developer must see, whatever the log level.
     */
    public static void sendErrorToConsoleInAnyCase(String message) {
        Log.e(TAG, message);
        System.err.println(TAG + ": " + message);
    }
}
