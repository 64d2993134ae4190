/*
 * Forwards the reset-password reply to an optional listener and logs the outcome. It changes no
 * AuthManager state.
 */
package com.pelverix.android.auth;

import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

final class PasswordResetCallback extends ResponseCallback {

    final AuthManager auth;
    final AuthManager.PasswordResetListener callback;

    PasswordResetCallback(final AuthManager auth, final AuthManager.PasswordResetListener callback) {
        super();
        this.auth = auth;
        this.callback = callback;
    }

    public final void onSuccess(final Response response) {

        NPLog.d("password reset.");
        if (callback != null)            
            callback.onResetSuccess();        

    }

    /**
     * Only the description reaches the listener. The Throwable and error code are not passed on.
     */
    public final void onFailure(final Throwable error, final String description, final Integer errorCode) {

        NPLog.e("password reset failed.");
        if (callback != null)            
            callback.onResetFailure(description);        
    }

}
