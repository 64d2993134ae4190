/*
 * Background job that looks up the advertising id through reflection and passes the result, or
 * null, to a callback on AsyncRunner's callback executor.
 */
package com.pelverix.android.net;

import android.content.Context;

import com.async.AsyncRunner;
import com.pelverix.android.common.reflect.ReflectionUtils;
import com.pelverix.android.open.NPLog;

import java.util.concurrent.Callable;

final class AdIdTask implements Callable<Void> {
  final Context context;
  final AdvertisingIds.Callback callback;

  AdIdTask(final Context context, final AdvertisingIds.Callback callback) {
    this.context = context;
    this.callback = callback;
  }

  private final Void resolveId() {
    // Without Play Services the callback gets null and the method returns before the try, so the
    // result is not posted a second time.
    if (!AdvertisingIds.isPlayServicesAvailable(context)) {
      AsyncRunner.run(new AdIdResultTask(callback, null), AsyncRunner.CALLBACK_EXECUTOR);
      return null;
    }

    String advertisingId = null;
    try {
      Class<?> adClientClazz = Class.forName(AdvertisingIds.advertisingIdClientClass);
      Object response = new ReflectionUtils.MethodInvocation(null, "getAdvertisingIdInfo").onStaticClass(adClientClazz)
          .withArgument(Context.class, context).invoke();
      if (response != null) {
        // When ad tracking is limited, the id stays null.
        if (!AdvertisingIds.isLimitAdTrackingEnabled(response)) {
          advertisingId = AdvertisingIds.getGoogleId(response);
        }
      }
    } catch (Exception e) {
      NPLog.e("Unable to obtain AdvertisingIdClient.getAdvertisingIdInfo() with exception: " + e);
      // This leaves us with null which would indicate no uid
    } finally {
      // Runs on success and after any caught exception, so this path also posts exactly one
      // result.
      AsyncRunner.run(new AdIdResultTask(callback, advertisingId), AsyncRunner.CALLBACK_EXECUTOR);
    }

    return null;
  }

  @Override
  public final Void call() {
    return resolveId();
  }
}
