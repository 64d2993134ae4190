/*
 * Runs AuthManager against a local GameServer under Robolectric, checking device registration,
 * sign-up, sign-in, Facebook sign-in, sign-out, password reset and what the constructor keeps from
 * stored preferences. setUp points ApiClient at the server, sets the secure Android id and
 * initializes AppContext and UserPrefs before any AuthManager exists. start() then builds a fresh
 * AuthManager for each case. AuthRecorder is both the listener passed to each call and an EventBus
 * subscriber, so one ordered list shows callbacks and posted events together. Its await() drives
 * the main looper until an expected entry appears.
 */
package com.pelverix.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.AuthType;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.net.ApiClient;
import com.pelverix.standin.AuthRoutes;
import com.pelverix.standin.GameServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server; setUp
     * starts it and tearDown stops it, so routes set with server.route stay within one test.
     */
    GameServer server = new GameServer();
    AuthRecorder rec = new AuthRecorder();
    UserPrefs prefs;

    @Before
    public void setUp() throws Exception {
        String address = server.start();
        Context context = RuntimeEnvironment.getApplication();
        // Set before AppContext.initialize, so it is in place before anything reads it; the
        // constructor test stores local device ids measured against this value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        AppContext.initialize(context);
        UserPrefs.initialize(context);
        prefs = UserPrefs.getInstance();
        ApiClient.getInstance().setServerAddress(address);
        // Registered last and unregistered first in tearDown, so rec receives every event posted
        // while the test runs.
        EventBus.getDefault().register(rec);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(rec);
        server.stop();
    }

    /** A new AuthManager as the SDK makes it; settled: after its device/awake and user/register. */
    AuthManager start(NextpeerFacebookBridge bridge, boolean settle) throws Exception {
        // AuthManager keeps its singleton in a private static field; clearing it by reflection
        // lets initialize build a new one, so every call runs the constructor and its registration
        // again, even several times within one test.
        Field instance = AuthManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AuthManager.initialize(bridge);
        if (settle) {
            // The first UserChangedEvent marks the end of registration; clearing the entries
            // afterwards means each test's assertions see only what its own calls produced.
            assertTrue(rec.await("UserChangedEvent"));
            rec.entries.clear();
        }
        return AuthManager.getInstance();
    }

    @Test
    public void registerGetsDeviceServerTimeAndGuest() throws Exception {
        // Answers normally but with the server clock SKEW (100) seconds ahead, and records the
        // advertising id that was sent.
        AwakeRoute awake = new AwakeRoute(null);
        server.route("device/awake", awake);
        AuthManager auth = start(null, true);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(null).getId(), awake.advertisingId);
        assertTrue(prefs.getDeviceId() != null);
        // Server time is kept in seconds: with the reply 100 s ahead, getServerTime() must equal
        // now/1000 + 100, within 2 s, so the offset holds after the reply.
        assertTrue(Math.abs(auth.getServerTime() - System.currentTimeMillis() / 1000 - AwakeRoute.SKEW) <= 2);
        assertEquals(AuthRoutes.DeviceAwakeRoute.GPU_BLACKLIST, auth.getGpuBlacklist());
        assertTrue(auth.hasCredentials());
        assertTrue(server.players.containsKey(auth.getUserId()));
        // Once registered, register reports at once, which is why the entry is checked without
        // await.
        auth.register(rec);
        assertEquals(Arrays.asList("registered:true"), rec.entries);
    }

    @Test
    public void signUpSignsInAndSameEmailFailsWithCode1() throws Exception {
        AuthManager auth = start(null, true);
        auth.signUp("ann@example.com", "secret", rec);
        assertTrue(rec.await("signedUp"));
        assertTrue(AuthManager.isSignedIn());
        // signedUp comes after SignedInEvent and UserChangedEvent, so the listener runs only after
        // both events are posted.
        assertEquals(Arrays.asList("SignedInEvent", "UserChangedEvent", "signedUp"), rec.entries);
        auth.signUp("ann@example.com", "other", rec);
        // Reusing the email fails with code 1, which the entry carries after the description.
        assertTrue(rec.await("signUpFailed:This email is already taken:1"));
    }

    @Test
    public void signInStoresCredentialsAndWrongPasswordFails() throws Exception {
        AuthManager auth = start(null, true);
        // The player is added straight to the server, so the manager learns of it only through
        // signIn.
        GameServer.Player player = server.newPlayer();
        player.email = "bo@example.com";
        player.password = "secret";
        auth.signIn("bo@example.com", "wrong", rec);
        // A wrong password fails with code 2 and leaves the manager able to sign in afterwards
        // with the right one.
        assertTrue(rec.await("signInFailed:Wrong email or password:2"));
        auth.signIn("bo@example.com", "secret", rec);
        assertTrue(rec.await("signedIn"));
        assertEquals(player.id, auth.getUserId());
        assertEquals(AuthType.NEXTPEER, prefs.getAuthType());
        assertTrue(rec.entries.containsAll(Arrays.asList("SignedInEvent", "UserChangedEvent")));
    }

    @Test
    public void facebookAsksForEmailAgainThenSignsInWithToken() throws Exception {
        // The session comes without email permission, so signInWithFacebook asks again for the
        // same two permissions; FakeFacebook grants email on that second request.
        FakeFacebook facebook = new FakeFacebook("fb-1", false);
        AuthManager auth = start(facebook, true);
        auth.signInWithFacebook(rec);
        // Both requests and the session callback run synchronously, so no await is needed; this
        // call only gets the session, and signInWithFacebookToken does the server sign-in.
        assertEquals(Arrays.asList("[email, user_friends]", "[email, user_friends]"), facebook.asked);
        assertEquals(Arrays.asList("session:fb-1"), rec.entries);
        auth.signInWithFacebookToken("fb-1", rec);
        assertTrue(rec.await("signedIn"));
        assertEquals("fb-1", prefs.getFacebookToken());
        assertEquals(AuthType.FACEBOOK, prefs.getAuthType());
    }

    @Test
    public void facebookWithoutBridgeFails() throws Exception {
        start(null, true).signInWithFacebook(rec);
        // With no bridge the error comes back at once through the session callback.
        assertEquals(Arrays.asList("sessionError:No facebook integration support"), rec.entries);
    }

    @Test
    public void signOutWithServerRequestDestroysFacebookSession() throws Exception {
        FakeFacebook facebook = new FakeFacebook("fb-2", true);
        AuthManager auth = start(facebook, true);
        auth.signInWithFacebookToken("fb-2", rec);
        assertTrue(rec.await("signedIn"));
        // Read before sign-out clears it from prefs, so the server can be checked for this token
        // afterwards.
        String session = prefs.getSessionToken();
        rec.entries.clear();
        auth.signOut(true, rec);
        assertTrue(rec.await("UserChangedEvent"));
        // signOut(true) reports signedOut before the two events; the server drops the session, the
        // Facebook session is destroyed and every local credential is cleared.
        assertEquals(Arrays.asList("signedOut", "SignedOutEvent", "UserChangedEvent"), rec.entries);
        assertTrue(facebook.destroyed);
        assertFalse(auth.hasCredentials() || AuthManager.isSignedIn() || prefs.getFacebookToken() != null);
        assertFalse(server.sessions.containsKey(session));
    }

    @Test
    public void signOutWithoutServerRequestOnlyClearsLocally() throws Exception {
        AuthManager auth = start(new FakeFacebook(null, true), true);
        String session = prefs.getSessionToken();
        // The bridge's token is null; the auth type is set to FACEBOOK after settling.
        prefs.setAuthType(AuthType.FACEBOOK);
        auth.signOut(false, rec);
        // With false nothing is sent: the entries are present without await, the user id is
        // cleared, and the server still holds the session.
        assertEquals(Arrays.asList("signedOut", "SignedOutEvent", "UserChangedEvent"), rec.entries);
        assertNull(prefs.getUserId());
        assertTrue(server.sessions.containsKey(session));
    }

    @Test
    public void passwordResetOfKnownAndUnknownEmail() throws Exception {
        AuthManager auth = start(null, true);
        server.newPlayer().email = "cy@example.com";
        auth.requestPasswordReset("cy@example.com", rec);
        assertTrue(rec.await("reset"));
        auth.requestPasswordReset("nobody@example.com", rec);
        // An unknown email fails with a description only, no code.
        assertTrue(rec.await("resetFailed:No account uses this email"));
    }

    /**
     * Writes a signed-in Facebook user under the given local device id and token, so the
     * constructor run by the next start() finds it.
     */
    void storeFacebookUser(String localDeviceId, String token) {
        prefs.setLocalDeviceId(localDeviceId);
        prefs.setUserId("u1");
        prefs.setSessionToken("s1");
        prefs.setAuthType(AuthType.FACEBOOK);
        prefs.setFacebookToken(token);
        prefs.setSignedIn(true);
    }

    @Test
    public void constructorKeepsOnlyCredentialsOfThisDeviceAndFacebookSession() throws Exception {
        FakeFacebook facebook = new FakeFacebook("fb-3", true);
        storeFacebookUser("ANDROID-1", "fb-3");
        start(facebook, false);
        // The stored id differs from the secure Android id only in case, and the token matches the
        // bridge's, so the user is kept; a UserChangedEvent still follows.
        assertEquals("u1", prefs.getUserId());
        assertTrue(rec.await("UserChangedEvent"));
        // Each row must be purged: the first has a token that differs from the bridge's, the
        // second a different device id, and the third gets no bridge at all (null is passed for i
        // == 2).
        String[][] purged = { { "android-1", "fb-other" }, { "other-device", "fb-3" }, { "android-1", "fb-3" } };
        for (int i = 0; i < purged.length; i++) {
            rec.entries.clear();
            storeFacebookUser(purged[i][0], purged[i][1]);
            start(i < 2 ? facebook : null, false);
            assertNull(prefs.getUserId());
            assertFalse(AuthManager.isSignedIn() || prefs.getFacebookToken() != null);
            assertTrue(rec.await("UserChangedEvent"));
        }
    }

    @Test
    public void awakeWithoutDescriptionIsTriedThreeTimesWithGrowingDelay() throws Exception {
        // A failure with no description text makes registration retry instead of showing a
        // message.
        AwakeRoute awake = new AwakeRoute("");
        server.route("device/awake", awake);
        // The listener is set right after start; the third attempt comes at least 3 s later, so it
        // is in place when registration gives up.
        start(null, false).registrationListener = rec;
        assertTrue(rec.await("registered:false"));
        // Three attempts with the wait doubling: at least 1000 ms before the second and 2000 ms
        // before the third.
        assertEquals(3, awake.times.size());
        assertTrue(awake.times.get(1) - awake.times.get(0) >= 1000);
        assertTrue(awake.times.get(2) - awake.times.get(1) >= 2000);
    }

    @Test
    public void awakeFailureWithDescriptionShowsItAndReportsFalse() throws Exception {
        AwakeRoute awake = new AwakeRoute("Device banned");
        server.route("device/awake", awake);
        start(null, false).register(rec);
        assertTrue(rec.await("registered:false"));
        // A failure with a description is shown as a toast, reported as false and not retried.
        assertEquals("Device banned", ShadowToast.getTextOfLatestToast());
        assertEquals(1, awake.times.size());
    }
}
