/*
 * Reads the Google advertising id without a compile-time dependency on Play Services, since class
 * and method names are resolved by reflection from strings. fetchAdvertisingId runs an AdIdTask in
 * the background, and that task uses the static helpers here to check availability, read the
 * limit-ad-tracking flag and fetch the id. Each helper catches exceptions and falls back to false
 * or null.
 */
package com.pelverix.android.net;

import android.content.Context;

import com.async.AsyncRunner;
import com.pelverix.android.common.reflect.ReflectionUtils;
import com.pelverix.android.open.NPLog;

final class AdvertisingIds {

  static String advertisingIdClientClass = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
  private static String googlePlayServicesUtilClass = "com.google.android.gms.common.GooglePlayServicesUtil";

  public static interface Callback {
    void onResult(String id);
  }

  public static void fetchAdvertisingId(Context context, Callback callback) {
    AsyncRunner.runAsync(new AdIdTask(context, callback));
  }

  static boolean isPlayServicesAvailable(Context context) {
    try {
      // The id client class is checked first, and if it cannot be loaded the method returns false
      // without touching the utility class.
      if (ReflectionUtils.isClassAvailable(advertisingIdClientClass)) {
        Class<?> googlePlayClazz = Class.forName(googlePlayServicesUtilClass);
        Object response = new ReflectionUtils.MethodInvocation(null, "isGooglePlayServicesAvailable").onStaticClass(googlePlayClazz)
                .withArgument(Context.class, context).invoke();
        if (response != null) {
          // Only an integer result of 0 counts as available, while a null result or any exception
          // gives false.
          return ((Integer) response).intValue() == 0;
        }
      }
    } catch (Exception e) {
      NPLog.e("Could not extract the google play services client id with error" + e);
    }
    return false;
  }

  static boolean isLimitAdTrackingEnabled(Object adInfo) {
    try {
      Boolean v = (Boolean) new ReflectionUtils.MethodInvocation(adInfo, "isLimitAdTrackingEnabled").invoke();
      return v != null ? v.booleanValue() : false;
    } catch (Exception e) {
      // The flag could not be read, so we default to false
      return false;
    }
  }

  static String getGoogleId(Object adInfo) {
    try {
      return (String) new ReflectionUtils.MethodInvocation(adInfo, "getId").invoke();
    } catch (Exception e) {
      // In this case it means we could not get the id so we default to null
      return null;
    }
  }

}
