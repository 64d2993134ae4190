/*
 * Shared fixture for the results tests. It starts a GameServer with one tournament, resets the
 * AuthManager singleton, and initializes the SDK through the bridge class with a plain activity
 * standing in as the game, then blocks until the signed-in profile arrives. Every wait uses the
 * same pattern: tick pumps the main looper and sleeps, and fails once a 30-second deadline passes,
 * while empty for loops poll a condition. show and await keep the current activity and controller,
 * which tests use to find fragments and drive lifecycle steps. stream reads a player's posts
 * through this class's listener callbacks.
 */
package com.pelverix.android.ui.tournaments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.gamestream.ApiStreamLoader;
import com.pelverix.android.gamestream.LoadTrigger;
import com.pelverix.android.gamestream.StreamLoader;
import com.pelverix.android.gamestream.StreamPost;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.standin.DashboardRoutes;
import com.pelverix.standin.GameServer;
import com.pelverix.unity.NextpeerUnity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server with a tournament; the SDK started through the Unity bridge (registered, profile fetched). */
final class ResultsRig implements StreamLoader.StreamListener {
  /**
   * Tournament id registered on the server; ResultsTest checks each new challenge against it.
   */
  static final int TOURNAMENT = 7;
  final GameServer server = new GameServer();
  final Activity game;
  ActivityController<? extends FragmentActivity> controller;
  FragmentActivity activity;
  private boolean loaded;

  ResultsRig() throws Exception {
    NextpeerSettings settings = new NextpeerSettings();
    settings.serverAddress = server.start();
    Map<String, Object> cup = new HashMap<String, Object>();
    cup.put("id", TOURNAMENT);
    cup.put("gameMode", "NPSyncMode");
    DashboardRoutes.of(server).tournaments("game").add(cup);
    // Nulls AuthManager's static instance field through reflection, so no auth object from an
    // earlier test carries into this one.
    Field instance = AuthManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    game = Robolectric.buildActivity(Activity.class).setup().get();
    Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    // The bridge's initialize below runs with this activity as the current one, and with the
    // device id set just above.
    UnityPlayer.currentActivity = game;
    NextpeerUnity.initialize("game", settings);
    // tick either returns true or throws, so these empty for loops just poll the condition until
    // it holds or the deadline fails the test.
    for (long end = deadline(); (profile() == null || !profile().user.id.equals(me())) && tick(end);) {}
  }

  static NPUserProfile profile() {
    return ProfileManager.getInstance().getCurrentProfile();
  }

  void refetchProfile() {
    NPUserProfile old = profile();
    ProfileManager.getInstance().fetchProfile(true, null);
    // Compares by reference, so the wait ends only when the fetch installs a different profile
    // object.
    for (long end = deadline(); profile() == old && tick(end);) {}
  }

  String me() {
    return UserPrefs.getInstance().getUserId();
  }

  List<StreamPost> stream(String userId) {
    ApiStreamLoader loader = new ApiStreamLoader(userId);
    // Reset before each request because onLoaded sets this shared flag. onFailed leaves it false,
    // so a failed load ends in the timeout assertion.
    loaded = false;
    loader.requestPresent(LoadTrigger.USER_INITIATED, this);
    for (long end = deadline(); !loaded && tick(end);) {}
    return loader.getPosts();
  }

  @Override
  public void onLoaded(int newPosts) {
    loaded = true;
  }

  @Override
  public void onFailed(Throwable error) {}

  <T extends Fragment> T show(T fragment) {
    // Keeps the controller so a test can drive lifecycle steps such as pause.
    controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    activity = controller.get();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    idle();
    return fragment;
  }

  <T extends Fragment> T await(Class<T> type) {
    T found = null;
    // Scans every fragment on each tick and keeps the last added match. Null is never returned,
    // since a timeout fails inside tick.
    for (long end = deadline(); found == null && tick(end);) {
      for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
        if (type.isInstance(fragment) && fragment.isAdded()) {
          found = type.cast(fragment);
        }
      }
    }
    return found;
  }

  static long deadline() {
    return System.currentTimeMillis() + 30000;
  }

  /** Checked before idling, so the caller sees each idle's work (a first showing may take seconds). */
  static boolean tick(long deadline) {
    assertTrue("Timed out", System.currentTimeMillis() < deadline);
    idle();
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    return true;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
