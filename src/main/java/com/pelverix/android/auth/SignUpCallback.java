/*
 * Handles the sign-up reply by marking the user signed in, posting SignedInEvent and
 * UserChangedEvent and notifying an optional listener. Failures go only to the listener.
 */
package com.pelverix.android.auth;

import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.event.SignedInEvent;
import com.pelverix.android.event.UserChangedEvent;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

import org.greenrobot.eventbus.EventBus;

final class SignUpCallback extends ResponseCallback {

    final AuthManager auth;
    final AuthManager.SignUpListener callback;

    SignUpCallback(final AuthManager auth, final AuthManager.SignUpListener callback) {
        super();
        this.auth = auth;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(final Response response) {

        NPLog.d("Signup succeeded.");
        // No userId or session token is read from the reply or stored here, so hasCredentials is
        // unchanged. Only the signed-in flag in prefs changes.
        UserPrefs.getInstance().setSignedIn(true);
        EventBus.getDefault().post(new SignedInEvent());
        EventBus.getDefault().post(new UserChangedEvent());            
        if (callback != null)
            callback.onSignUpSuccess();
    }

    @Override
    public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
        NPLog.e("Signup Failed, " + error.getMessage());
        if (callback != null)
            callback.onSignUpFailure(description, errorCode);
    }
}
