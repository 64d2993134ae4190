/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (an ad service, not rebuilt): the
 * services are always reported available.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    /**
     * @return 0, the result code for "available"
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
