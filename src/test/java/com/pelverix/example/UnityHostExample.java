package com.pelverix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.pelverix.android.DashboardActivity;
import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.standin.DashboardRoutes;
import com.pelverix.standin.GameServer;
import com.pelverix.unity.NextpeerUnity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * What a Unity game does to start the SDK and open its dashboard, with the engine and the game's
 * server played by stand-ins. It prints what Unity receives on launch and back, then plays one
 * tournament and prints what Unity receives. Run:
 * mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void unityStartsTheSdkAndOpensTheDashboard() throws Exception {
        // The engine's side: the game's activity, known to Unity as its current activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        UnityPlayer.currentActivity = game;
        UnityPlayer.messages.clear();
        // A new AuthManager, as in a fresh process (another test may have run in this one).
        Field auth = AuthManager.class.getDeclaredField("instance");
        auth.setAccessible(true);
        auth.set(null, null);

        // The game's server, and the settings that point the SDK at it.
        GameServer server = new GameServer();
        NextpeerSettings settings = new NextpeerSettings();
        settings.serverAddress = server.start();
        // The game's tournament, as the server lists it in the player's profile.
        Map<String, Object> tournament = new HashMap<String, Object>();
        tournament.put("id", 1);
        tournament.put("name", "Example Cup");
        DashboardRoutes.of(server).tournaments("example-game").add(tournament);

        // What the game's scripts call.
        NextpeerUnity.initialize("example-game", settings);
        NextpeerUnity.launch();

        // Android shows the dashboard the SDK started; the player looks, then presses back.
        ActivityController<DashboardActivity> dashboard =
                Robolectric.buildActivity(DashboardActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        System.out.println("Dashboard shows: " + dashboard.get().getActionBar().getTitle());
        dashboard.get().onBackPressed();
        dashboard.pause().stop().destroy();
        System.out.println("Unity received " + UnityPlayer.messages);

        // A friend challenged the player and already played: her recorded score is replayed.
        deadline = System.currentTimeMillis() + 20000;
        while (ProfileManager.getInstance().getCurrentProfile() == null
                || !server.players.containsKey(ProfileManager.getInstance().getCurrentProfile().user.id)) {
            run(100);
        }
        String me = ProfileManager.getInstance().getCurrentProfile().user.id;
        server.players.get(me).pictureUrl = server.getAddress() + "/me.png";
        GameServer.Player friend = server.newPlayer();
        friend.name = "Bea";
        friend.pictureUrl = server.getAddress() + "/bea.png";
        DashboardRoutes.ChallengeUser played = DashboardRoutes.addChallenge(server, 1, 3600, me, friend.id).user(friend.id);
        played.status = "PLAYED";
        played.score = Float.valueOf(30);

        // The game opens the dashboard again and the player taps the challenge: the loading
        // screen shows both players, then the dashboard closes and the game starts.
        UnityPlayer.messages.clear();
        NextpeerUnity.launch();
        dashboard = Robolectric.buildActivity(DashboardActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        ListView challenges = (ListView) dashboard.get().findViewById(R.id.np__challenges_list);
        while (challenges.getChildCount() == 0) {
            run(100);
        }
        challenges.getChildAt(0).performClick();
        while (!NextpeerUnity.isCurrentlyInTournament()) {
            run(100);
        }
        dashboard.pause().stop().destroy();
        System.out.println("Tournament started: " + NextpeerUnity.getTournamentStartData());

        // The scripts report a score, then the final one; the dashboard opens on the results,
        // and the tournament ends on the next pulse, every player having finished.
        NextpeerUnity.reportScoreForCurrentTournament(20);
        while (UnityPlayer.messages.toString().indexOf("DidReceiveTournamentStatusInfoHandler") < 0) {
            run(500);
        }
        NextpeerUnity.reportControlledTournamentOverWithScore(45);
        Robolectric.buildActivity(DashboardActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        while (NextpeerUnity.getTournamentResult() == null) {
            run(500);
        }
        server.stop();
        System.out.println("Unity received " + UnityPlayer.messages);
        System.out.println("Tournament result: " + NextpeerUnity.getTournamentResult());
        assertEquals(1, NextpeerUnity.getTournamentResult().playerRankInTournament);
    }

    private long deadline;

    /** Lets the game run for the milliseconds, after a short real wait for the server's replies. */
    private void run(long millis) throws InterruptedException {
        assertTrue("timed out", System.currentTimeMillis() < deadline);
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
