/*
 * Finishes a server sign-out. Success, failure and authorization failure all run signOutLocal, so
 * local credentials are cleared, the listener is called and sign-out events are posted whatever
 * the server replies.
 */
package com.pelverix.android.auth;

import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

final class SignOutCallback extends ResponseCallback {

    final AuthManager auth;
    final AuthManager.SignOutListener callback;

    SignOutCallback(final AuthManager auth, final AuthManager.SignOutListener callback) {
        super();
        this.auth = auth;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(final Response response) {

        NPLog.d("Sign out request succeeded.");
        auth.signOutLocal(callback);
    }

    @Override
    public final void onFailure(final Throwable error, final String description, final Integer errorCode) {

        NPLog.e("Sign out request failed: " + error);
        // Signing out locally here means a failed server call cannot leave the device signed in.
        auth.signOutLocal(callback);
    }

    @Override
    public final void onAuthorizationFailure(final Throwable error, final String description, final Integer errorCode) {

        NPLog.e("Sign out request failed: " + error);

        auth.signOutLocal(callback);
    }
}
