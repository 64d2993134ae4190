package com.pelverix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.standin.CountingRoute;
import com.pelverix.standin.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NextpeerUnityStartTest {

    @Test
    public void initializeRegistersTheDeviceFetchesTheProfileAndOnStartWakesTheServer() throws Exception {
        GameServer server = new GameServer();
        NextpeerSettings settings = new NextpeerSettings();
        settings.serverAddress = server.start();
        CountingRoute awake = CountingRoute.wrap(server, "device/awake");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "unity-device");
        UnityPlayer.currentActivity = game;
        // A new AuthManager, as in a fresh process.
        Field instance = AuthManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        NextpeerUnity.initialize("game-1", settings);
        long end = System.currentTimeMillis() + 5000;
        while (ProfileManager.getInstance().getCurrentProfile() == null
                || !ProfileManager.getInstance().getCurrentProfile().user.id.equals(UserPrefs.getInstance().getUserId())) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(NextpeerUnity.isNextpeerInitialized());
        assertTrue(NextpeerUnity.isNextpeerSupported());
        assertFalse(NextpeerUnity.getNextpeerVersion().isEmpty());
        assertTrue(server.players.containsKey(AuthManager.getInstance().getUserId()));
        assertEquals(1, awake.calls);

        NextpeerUnity.onStart();
        while (awake.calls < 2) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }
}
