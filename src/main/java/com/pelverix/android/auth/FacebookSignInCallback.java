package com.pelverix.android.auth;

import com.pelverix.android.common.UserPrefs;

/**
 * facebookToken holds the token given to signInWithFacebookToken. It is stored only on success, and the
 * AuthManager constructor compares it with the live session.
 */
final class FacebookSignInCallback implements AuthManager.SignInListener {

    final AuthManager auth;
    final String facebookToken;
    final AuthManager.SignInListener callback;

    FacebookSignInCallback(final AuthManager auth, final String facebookToken, final AuthManager.SignInListener callback) {
        this.auth = auth;
        this.facebookToken = facebookToken;
        this.callback = callback;
    }

    /**
     * Wrapped by SignInResponseCallback, so credentials are already stored when this runs.
     */
    public final void onSuccess() {
        UserPrefs.getInstance().setFacebookToken(facebookToken);
        if (callback != null)
            callback.onSuccess();
    }

    @Override
    public final void onFailure(String description, Integer errorCode) {
        if (callback != null)
            callback.onFailure(description, errorCode);        
    }
}
