/*
 * Completes an email or Facebook sign-in. A readable reply is stored under the given auth type,
 * the signed-in flag is set, SignedInEvent and UserChangedEvent are posted and the listener is
 * told. Any other outcome goes to the listener's onFailure.
 */
package com.pelverix.android.auth;

import com.pelverix.android.common.AuthType;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.event.SignedInEvent;
import com.pelverix.android.event.UserChangedEvent;
import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

import org.greenrobot.eventbus.EventBus;

final class SignInResponseCallback extends ResponseCallback {

    final AuthManager auth;
    final AuthType authType;
    final AuthManager.SignInListener callback;

    SignInResponseCallback(final AuthManager auth, final AuthType authType, final AuthManager.SignInListener callback) {
        super();
        this.auth = auth;
        this.authType = authType;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(final Response response) {

        NPLog.i("Sign in using " + authType.getName() + "succeeded.");
        try {            
            // If either field cannot be parsed, nothing is stored and the listener gets onFailure
            // with a null description and code.
            String userId = response.getString("userId");
            String sessionToken = response.getString("sessionToken");
            auth.storeUser(userId, sessionToken, authType);
            UserPrefs.getInstance().setSignedIn(true);
            // The events are posted after the user and flag are stored, so subscribers see the new
            // user.
            EventBus.getDefault().post(new SignedInEvent());
            EventBus.getDefault().post(new UserChangedEvent());
            // For Facebook sign-in this listener is a FacebookSignInCallback, which saves the
            // token before calling the caller's listener.
            if (callback != null)
                callback.onSuccess();            
        } catch (ParseException e) {
            NPLog.e("Sign in succedded, but failed on parse response -  " + e.getMessage());
            if (callback != null)
                callback.onFailure(null, null);            
        }
    }

    @Override
    public final void onFailure(final Throwable error, final String description, final Integer errorCode) {
        NPLog.e("Sign in using " + authType.getName() + " Failed, " + error.getMessage());
        if (callback != null)
            callback.onFailure(description, errorCode);        
    }

    /**
     * Authorization failures are handled exactly like ordinary failures.
     */
    @Override
    public final void onAuthorizationFailure(final Throwable error, final String description, final Integer errorCode) {
        onFailure(error, description, errorCode);
    }
}
