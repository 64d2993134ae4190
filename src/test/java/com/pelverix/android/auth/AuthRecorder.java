/*
 * Collects, in order of arrival and as short strings in one list, what AuthManager reports. It
 * does this by implementing each of AuthManager's listener interfaces and by subscribing to
 * EventBus. Tests pass the same instance as every listener, then read entries or wait on await().
 */
package com.pelverix.android.auth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelverix.android.NextpeerFacebookSession;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Records, as short strings, what AuthManager reports to its listeners and the events it posts.
 */
public final class AuthRecorder implements AuthManager.RegistrationListener, AuthManager.SignInListener,
        AuthManager.SignUpListener, AuthManager.SignOutListener, AuthManager.PasswordResetListener,
        AuthManager.FacebookSessionCallback {

    /**
     * Tests clear this between steps; arguments are joined by colons, e.g. a sign-in failure with
     * description x and code 2 becomes signInFailed:x:2, and a null code prints as null.
     */
    public final List<String> entries = new ArrayList<String>();

    public void onRegistrationCompleted(boolean success) { entries.add("registered:" + success); }
    public void onSuccess() { entries.add("signedIn"); }
    public void onFailure(String description, Integer code) { entries.add("signInFailed:" + description + ":" + code); }
    public void onSignUpSuccess() { entries.add("signedUp"); }
    public void onSignUpFailure(String description, Integer code) { entries.add("signUpFailed:" + description + ":" + code); }
    public void onSignOut() { entries.add("signedOut"); }
    public void onResetSuccess() { entries.add("reset"); }
    public void onResetFailure(String description) { entries.add("resetFailed:" + description); }
    public void onSessionReceived(NextpeerFacebookSession session) { entries.add("session:" + session.getAccessToken()); }
    public void onSessionError(String error) { entries.add("sessionError:" + error); }

    /**
     * With an Object parameter this receives every event posted to the bus; only the class's
     * simple name is kept.
     */
    @Subscribe
    public void onEvent(Object event) {
        entries.add(event.getClass().getSimpleName());
    }

    /**
     * Runs the main looper until the entry is recorded, for at most 10 s.
     */
    public boolean await(String entry) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs callbacks posted to the main looper; the check comes after it, so an
            // entry already present returns true on the first pass, and the sleep gives background
            // requests time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (entries.contains(entry))
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(10);
        }
    }
}
