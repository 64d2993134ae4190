package com.pelverix.android.auth;

import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.NextpeerFacebookSession;

/**
 * Helper class for Facebook integration with NextpeerBridge to login the user of Nextpeer network.
 */
final class FacebookRequestListener implements NextpeerFacebookBridge.OnFacebookRequestFinished {

    /**
     * Holds on to the permission list so it can ask again with the same list.
     */
    final AuthManager auth;
    final AuthManager.FacebookSessionCallback callback;
    final String[] permissions;

    FacebookRequestListener(final AuthManager auth, final AuthManager.FacebookSessionCallback callback, final String[] permissions) {
        this.auth = auth;
        this.callback = callback;
        this.permissions = permissions;
    }

    @Override
    public final void onFailure() {
        // callback must not be null.
        callback.onSessionError("Failed to get session");
    }

    @Override
    public final void onSucess(final NextpeerFacebookSession session) {
        // Without the email permission, the permissions are requested once more.
        // FacebookPermissionListener gives the final answer.
        if (session.hasEmailPermission()) {
            callback.onSessionReceived(session);
        } else {
            // when there's no email permission we need to request it
            auth.facebookBridge.requestFacebookPermissions(permissions, new FacebookPermissionListener(this));
        }
    }
}
