package com.pelverix.android.common.text;

import android.content.Context;
import android.content.res.Resources;

/**
 * The SDK's texts, looked up in the app's resources.
 */
public final class LocalizedStrings {

    public static String get(Context context, int resId) {
        return getFromResources(context.getResources(), resId);
    }

    public static String getFromResources(Resources resources, int resId) {
        return resources.getString(resId);
    }
}
