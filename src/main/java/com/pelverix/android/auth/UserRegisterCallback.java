/*
 * Finishes the user/register step started by AuthManager.register or DeviceAwakeCallback. A reply
 * with both userId and sessionToken is stored as a NEXTPEER user, and the waiting
 * RegistrationListener is told. Otherwise handleUserRegisterFailure clears signingIn and reports
 * false.
 */
package com.pelverix.android.auth;

import android.text.TextUtils;

import com.pelverix.android.common.AuthType;
import com.pelverix.android.event.UserChangedEvent;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

import org.greenrobot.eventbus.EventBus;

final class UserRegisterCallback extends ResponseCallback {

    final AuthManager auth;

    UserRegisterCallback(final AuthManager auth) {
        super();
        this.auth = auth; 
    }

    @Override
    public final void onSuccess(final Response response) {
        NPLog.d("user/register completed successfully");
        AuthManager.RegistrationListener listener = null;
        String userId = response.optString("userId", null);
        String sessionToken = response.optString("sessionToken", null);
        // Both fields must be non-empty, matching hasCredentials. A reply with only one of them is
        // handled as a failure.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionToken)) {
            synchronized(auth) {
                auth.signingIn = false;
                auth.storeUser(userId, sessionToken, AuthType.NEXTPEER);
                // The listener is taken and cleared under the lock, so it is called at most once,
                // and it is then called outside the lock.
                listener = auth.registrationListener;
                auth.registrationListener = null;
            }
            if (listener != null)
                listener.onRegistrationCompleted(true);
            EventBus.getDefault().post(new UserChangedEvent());
        } else {
            NPLog.e("user/register didn't return userId or sessionToken");
            auth.handleUserRegisterFailure();
        }
    }

    @Override
    public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
        NPLog.e("user/register failed, error is: " + error);

        auth.handleUserRegisterFailure();
    }
}
