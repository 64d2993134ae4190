/*
 * Drives NextpeerUnity's Unity entry points against a local GameServer and checks what starting
 * the game and visiting the dashboard do. Each test gets a new server and a new game activity that
 * UnityPlayer sees as current. initialize() calls NextpeerUnity.initialize before the test body,
 * so device registration is already under way when the test begins. The wrapped device/awake route
 * counts how often the SDK wakes the server. await polls that count and the current profile,
 * idling the main looper between short real sleeps so the server's replies have time to arrive.
 */
package com.pelverix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.pelverix.android.DashboardActivity;
import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.standin.CountingRoute;
import com.pelverix.standin.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NextpeerUnityStartTest {

    GameServer server = new GameServer();
    /**
     * Wrapped in the field initializer, before initialize() starts the server, so every
     * device/awake call the SDK makes, including the one from initialize itself, goes through the
     * counter.
     */
    CountingRoute awake = CountingRoute.wrap(server, "device/awake");
    Activity game;

    @Before
    public void initialize() throws Exception {
        NextpeerSettings settings = new NextpeerSettings();
        settings.serverAddress = server.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The device id and the emptied message list are in place before NextpeerUnity.initialize
        // at the end of this method, so each test sees only its own handler calls.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "unity-device");
        UnityPlayer.currentActivity = game;
        UnityPlayer.messages.clear();
        // A new AuthManager, as in a fresh process.
        Field instance = AuthManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NextpeerUnity.initialize("game-1", settings);
    }

    @After
    public void stop() {
        // Only the server is stopped; the next test's initialize resets AuthManager by reflection.
        server.stop();
    }

    /** Waits for the awake calls and the registered player's profile. */
    void await(int awakeCalls) throws InterruptedException {
        // A limit of 5 s of real time; assertTrue fails the test if the count or the matching
        // profile has not arrived by then.
        long end = System.currentTimeMillis() + 5000;
        // The loop ends only when at least awakeCalls calls were counted and a current profile
        // exists whose user id equals the id stored in UserPrefs.
        while (awake.calls < awakeCalls || ProfileManager.getInstance().getCurrentProfile() == null
                || !ProfileManager.getInstance().getCurrentProfile().user.id.equals(UserPrefs.getInstance().getUserId())) {
            assertTrue(System.currentTimeMillis() < end);
            // idle runs the main-thread work due now without moving virtual time; the 10 ms real
            // sleep gives the server's replies time to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void initializeRegistersTheDeviceFetchesTheProfileAndOnStartWakesTheServer() throws Exception {
        // The exact count of 1 after initialize means initialize wakes the server once, so onStart
        // must add the second call that await(2) waits for.
        await(1);
        assertTrue(NextpeerUnity.isNextpeerInitialized());
        assertTrue(NextpeerUnity.isNextpeerSupported());
        assertFalse(NextpeerUnity.getNextpeerVersion().isEmpty());
        assertEquals(1, awake.calls);

        NextpeerUnity.onStart();
        await(2);
    }

    @Test
    public void launchOpensTheDashboardAndBackReturnsToTheGame() {
        // launch only starts an intent from the game; the test builds DashboardActivity from that
        // intent itself.
        NextpeerUnity.launch();
        ActivityController<DashboardActivity> dashboard =
                Robolectric.buildActivity(DashboardActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals("Challenges", dashboard.get().getActionBar().getTitle());
        assertNotNull(shadowOf(dashboard.get()).getOptionsMenu().findItem(R.id.np__challenges_action_bar_invite_friends_button));
        dashboard.get().onBackPressed();
        dashboard.pause().stop().destroy();
        // The list must match exactly and in order: two appear messages, then two disappear
        // messages and the return to game, so any extra or reordered handler call fails.
        assertEquals(Arrays.asList("Nextpeer.DashboardWillAppearHandler()", "Nextpeer.DashboardDidAppearHandler()",
                "Nextpeer.DashboardWillDisappearHandler()", "Nextpeer.DashboardDidDisappearHandler()",
                "Nextpeer.DashboardDidReturnToGameHandler()"), UnityPlayer.messages);
    }
}
