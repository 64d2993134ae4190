/*
 * Reads the device's Android id through the content resolver of the app-wide context.
 */
package com.pelverix.android.common;

import android.provider.Settings;

public final class DeviceInfo {

    /**
     * @return the device's Android id
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
