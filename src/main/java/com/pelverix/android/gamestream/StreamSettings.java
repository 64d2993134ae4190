/*
 * Gson-mapped stream settings holding the auto-refresh interval that StreamLoader copies after
 * each successful fetch.
 */
package com.pelverix.android.gamestream;

import com.google.gson.annotations.SerializedName;

public final class StreamSettings {
    @SerializedName("autoRefreshInterval")
    private int autoRefreshInterval;

    /**
     * The suggested auto-refresh time
     */
    public final int getAutoRefreshInterval() {
        return autoRefreshInterval;
    }
}
