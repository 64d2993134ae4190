/*
 * Handles the second Facebook request, made when the first session lacked the email permission. It
 * reports to the parent's callback.
 */
package com.pelverix.android.auth;

import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.NextpeerFacebookSession;

final class FacebookPermissionListener implements NextpeerFacebookBridge.OnFacebookRequestFinished {

    final FacebookRequestListener parent;

    FacebookPermissionListener(final FacebookRequestListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onFailure() {
        parent.callback.onSessionError("Failed to get correct permissions");    
    }

    @Override
    public final void onSucess(NextpeerFacebookSession session) {
        // A session still without email ends in an error rather than another permission request.
        if (session.hasEmailPermission()) {
            parent.callback.onSessionReceived(session);
        } else {
            parent.callback.onSessionError("Nextpeer needs the email permission to log you in");
        }
    }
}
