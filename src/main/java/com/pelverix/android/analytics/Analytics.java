package com.pelverix.android.analytics;

import com.pelverix.android.open.NPLog;

/**
 * Records the SDK's analytics events. Events are written to the log only.
 */
public final class Analytics {

    public static void logEvent(String event) {
        NPLog.d("Analytics event: " + event);
    }
}
