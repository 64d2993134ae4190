/*
 * Sets up, for one test, a Unity game running the SDK against a local GameServer, a second player
 * Bea, and a challenge between her and the local player in tournament 7, and gives tests ways to
 * act and to wait. The constructor initializes the SDK and blocks until the local player's profile
 * is known to the server, because the challenge needs that player's id. The rig is a pulse
 * listener that counts the pulses TournamentSession delivers, and pulse uses that count to tell
 * that a pulse has run. other plays Bea over HTTP with a session of her own. close must run after
 * each test, since TournamentSession is a shared instance that would otherwise go on pulsing to
 * this rig.
 */
package com.pelverix.unity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelverix.android.DashboardActivity;
import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.tournament.PulseListener;
import com.pelverix.android.tournament.TournamentSession;
import com.pelverix.standin.DashboardRoutes;
import com.pelverix.standin.GameServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * A Unity game with the SDK set up against the stand-in server, a second player (Bea) who plays
 * over the server's HTTP API, and a challenge between the two in tournament 7.
 */
final class TournamentRig extends PulseListener {

    final GameServer server = new GameServer();
    final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    final GameServer.Player other = server.newPlayer();
    /**
     * The local player's id, known only once the SDK has registered the device.
     */
    final String me;
    /**
     * The challenge both players play; tests read each player's server-side status and score from
     * it.
     */
    final DashboardRoutes.Challenge challenge;
    /**
     * Set by tapChallenge and null until then.
     */
    DashboardActivity dashboard;
    /**
     * Raised by each delivered pulse; pulse compares it with its value from before.
     */
    int pulses = 0;

    TournamentRig() throws Exception {
        String address = server.start();
        Map<String, Object> tournament = new HashMap<String, Object>();
        tournament.put("id", 7);
        tournament.put("name", "Speed Run");
        // The tournament listed for game-7; the challenge below refers to it by id 7.
        DashboardRoutes.of(server).tournaments("game-7").add(tournament);
        other.name = "Bea";
        other.pictureUrl = address + "/bea.png";

        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        // Cleared by reflection so that initialize builds a new AuthManager instead of reusing one
        // from an earlier test.
        Field auth = AuthManager.class.getDeclaredField("instance");
        auth.setAccessible(true);
        auth.set(null, null);
        // UnityPlayer is reset before initialize, so every message from this rig's SDK lands in
        // the emptied list.
        UnityPlayer.messages.clear();
        UnityPlayer.currentActivity = game;
        NextpeerSettings settings = new NextpeerSettings();
        settings.serverAddress = address;
        NextpeerUnity.initialize("game-7", settings);
        // Waits until the SDK's profile exists and the server knows its user, so me and the
        // challenge refer to a registered player.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ProfileManager.getInstance().getCurrentProfile() != null
                        && server.players.containsKey(ProfileManager.getInstance().getCurrentProfile().user.id);
            }
        });
        me = ProfileManager.getInstance().getCurrentProfile().user.id;
        server.players.get(me).pictureUrl = address + "/me.png";
        challenge = DashboardRoutes.addChallenge(server, 7, 3600, me, other.id);
        // Added last, so pulses are counted only after the challenge exists.
        TournamentSession.getInstance().addPulseListener(this);
    }

    void close() {
        // The forfeit ends any tournament still running; stopping the pulse and removing the
        // listener keep this rig's pulses out of the next test.
        NextpeerUnity.reportForfeitForCurrentTournament();
        TournamentSession.getInstance().stopPulse();
        TournamentSession.getInstance().removePulseListener(this);
        server.stop();
    }

    @Override
    public void onReceiveTournamentPulse() {
        pulses++;
    }

    /** Opens the dashboard and taps the challenge, as the player does. */
    void tapChallenge() throws Exception {
        // launch only records a started intent on the game, so the dashboard is built from that
        // intent here.
        NextpeerUnity.launch();
        dashboard = Robolectric.buildActivity(DashboardActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Waits until the challenges list has drawn its first row, which depends on the server's
        // reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row() != null;
            }
        });
        row().performClick();
        // One idle runs the work posted by the click.
        idle();
    }

    android.view.View row() {
        // Null while the list has no child view; the rig's only challenge is the first row.
        return ((ListView) dashboard.findViewById(R.id.np__challenges_list)).getChildAt(0);
    }

    void start() throws Exception {
        tapChallenge();
        awaitStart();
    }

    /** Lets the loading screen's time pass until Unity hears the start. */
    void awaitStart() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each check also advances virtual time by 100 ms, so the loading screen's delay
                // passes without real waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return UnityPlayer.messages.contains("Nextpeer.DidTournamentStartWithDetailsHandler()");
            }
        });
    }

    /** Lets the next pulse run and waits until it is applied. */
    void pulse() throws Exception {
        final int before = pulses;
        // Advancing the looper by one pulse interval makes the next pulse due; the wait then lasts
        // until the listener has counted at least one more pulse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TournamentSession.PULSE_INTERVAL));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pulses > before;
            }
        });
    }

    /** The argument of the last message sent to this Unity handler, or null. */
    String lastId(String handler) {
        String id = null;
        // Each matching message is cut between the prefix and its last character, the closing
        // parenthesis; the loop keeps overwriting, so the last match wins.
        String prefix = "Nextpeer." + handler + "(";
        for (String message : UnityPlayer.messages)
            if (message.startsWith(prefix))
                id = message.substring(prefix.length(), message.length() - 1);
        return id;
    }

    /** Bea's call to the server about the challenge, with more keys and values. */
    JsonObject other(String path, Object... keysAndValues) throws Exception {
        JsonObject body = new JsonObject();
        // Both ids are the challenge's own id and the tournament is 7; pairs from keysAndValues
        // are added afterwards, so a repeated key replaces these.
        body.addProperty("tournamentUuid", challenge.id);
        body.addProperty("challengeId", challenge.id);
        body.addProperty("tournamentId", 7);
        for (int i = 0; i < keysAndValues.length; i += 2)
            body.add((String) keysAndValues[i], new Gson().toJsonTree(keysAndValues[i + 1]));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAddress() + "/" + path).openConnection();
        connection.setDoOutput(true);
        // Every call opens a new session for Bea, and its token in the header marks the request as
        // hers.
        connection.setRequestProperty("X-Session-Token", server.newSession(other));
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // For codes of 400 and above, the body is read from the error stream, so the server's
        // error JSON is returned rather than an IOException thrown.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter makes next() return the whole body as one token; an empty body would
        // throw NoSuchElementException.
        return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
    }

    static void idle() {
        // Runs all main-looper work due at the current virtual time without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            // Fails after 5 s of real time; the condition is checked before each sleep and idle,
            // so it is checked once more after every idle.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }
}
