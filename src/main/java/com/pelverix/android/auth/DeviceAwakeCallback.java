/*
 * Handles the device/awake reply for AuthManager. A reply with a deviceId records the device id,
 * server time offset and GPU blacklist, then either reports stored credentials or starts
 * user/register. A failure either ends the attempt or schedules a delayed retry.
 */
package com.pelverix.android.auth;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.event.UserChangedEvent;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

import org.greenrobot.eventbus.EventBus;

final class DeviceAwakeCallback extends ResponseCallback {

    final AuthManager auth;

    DeviceAwakeCallback(final AuthManager auth) {
        super();
        this.auth = auth; 
    }

    @Override
    public final void onSuccess(final Response response) {
        NPLog.d("device/awake completed successfully");
        AuthManager.RegistrationListener listener = null;
        boolean registerUser = false;
        boolean callListener = false;
        // An absent or empty deviceId is handled like a failed call.
        String deviceId = response.optString("deviceId", null);
        if (!TextUtils.isEmpty(deviceId)) {
            synchronized(auth) {
                auth.registering = false;
                auth.gpuBlacklist = response.optString("gpuBlacklist", null);

                // test if autoRegister flag is already set
                if (!auth.autoRegister) {
                    // A true flag set earlier by register(listener) is kept. Otherwise the server
                    // decides, and the flag defaults to on when performAutoRegister is absent.
                    auth.autoRegister = (response.optInt("performAutoRegister", 1) != 0);
                }
                long serverTime = response.optLong("currentTime");
                // The offset is in seconds. Example: server 1000 and local 990 give 10, so
                // getServerTime returns local + 10. A server time of 0 leaves the offset at 0,
                // which getServerTime reads as not received.
                auth.serverTimeOffset = (serverTime == 0) ? 0 : (serverTime - AuthManager.currentServerTimeSeconds());
                auth.setDeviceId(deviceId);

                // Credentials are read back only after setDeviceId, which clears them when the
                // device id changed.
                auth.userId = UserPrefs.getInstance().getUserId();
                auth.sessionToken = UserPrefs.getInstance().getSessionToken();
                if (auth.hasCredentials()) {
                    listener = auth.registrationListener;
                    auth.registrationListener = null;
                    callListener = true;
                } else if (auth.autoRegister) {
                    // Setting signingIn under the lock makes a concurrent register() return
                    // instead of starting a second user/register.
                    auth.signingIn = true;
                    registerUser = true;
                }
            }
            if (registerUser) {
                auth.registerUser();
            } else if (callListener) {
                if (listener != null)
                    listener.onRegistrationCompleted(true);
                EventBus.getDefault().post(new UserChangedEvent());
            }
        } // no deviceId in the response
        else {
            NPLog.e("device/awake didn't return deviceId");
            auth.handleDeviceAwakeFailure();
        }
    }

    @Override
    public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
        NPLog.e("device/awake failed, error is: " + error);

        if (!TextUtils.isEmpty(description)) {
            // show reason to the user
            auth.handleDeviceAwakeFailure();
            NPLog.sendErrorToConsoleInAnyCase(description);
            Toast.makeText(AppContext.getInstance().getContext(), description, Toast.LENGTH_LONG).show();
        } else {
            // do retries when description is empty
            if (auth.retryCount < auth.maxRetries) {
                auth.scheduleDeviceAwakeRetry();
            } else {
                auth.handleDeviceAwakeFailure();
            }
        }

    }
}
