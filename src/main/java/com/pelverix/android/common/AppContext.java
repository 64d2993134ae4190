package com.pelverix.android.common;

import android.content.Context;

/**
 * Holds the application context for the parts of the SDK that have no view at hand.
 */
public final class AppContext {

    private static AppContext instance = null;

    private final Context context;

    private AppContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        instance = new AppContext(context);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
