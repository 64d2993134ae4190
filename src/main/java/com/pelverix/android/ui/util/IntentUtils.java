package com.pelverix.android.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens addresses in other apps.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * @return true when an installed app can view the given address.
     */
    public static boolean canHandle(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Starts the intent, in a new task when the context is not an activity.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
