/*
 * Checks tournament play through NextpeerUnity with a TournamentRig: the local player acts through
 * the Unity calls, and the opponent Bea acts through rig.other's HTTP calls. Unity is sent
 * messages of the form Nextpeer.Handler(id). last and status turn the latest id back into the
 * stored object, and count tallies the calls to one handler. Time moves by hand. rig.pulse
 * advances the main looper by one pulse interval and waits until the rig's listener has seen a
 * pulse, so assertions made after it see that pulse's effects. Each test gets a new rig, which is
 * closed afterwards.
 */
package com.pelverix.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelverix.android.DashboardActivity;
import com.pelverix.android.NextpeerSynchronizedEventFire;
import com.pelverix.android.NextpeerTournamentCustomMessage;
import com.pelverix.android.NextpeerTournamentEndData;
import com.pelverix.android.NextpeerTournamentStartData;
import com.pelverix.android.NextpeerTournamentStatusInfo;
import com.pelverix.android.R;
import com.pelverix.android.ui.tournaments.ActiveResultsFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NextpeerUnityTournamentTest {

    TournamentRig rig;

    @Before
    public void setUp() throws Exception {
        // Each new rig starts a server, initializes the SDK and sets up a new challenge in
        // tournament 7.
        rig = new TournamentRig();
    }

    @After
    public void tearDown() {
        // Forfeits any running tournament and stops the pulse and the server, so this test's
        // pulses do not run into the next one.
        rig.close();
    }

    /** What Unity reads for the object id last sent to the handler. */
    Object last(String handler) {
        // The argument of the handler's latest message is used as the stored object's id.
        return NextpeerUnity.retrieveObjectWithId(rig.lastId(handler));
    }

    /** The player ranked i+1 by the last status Unity got. */
    NextpeerTournamentStatusInfo.PlayerStatus status(int i) {
        // Index 0 is the top-ranked player; with scores 40 and 25, status(0) holds the 40 and
        // status(1) holds the 25, with rank 2.
        return ((NextpeerTournamentStatusInfo) last("DidReceiveTournamentStatusInfoHandler")).sortedResults.get(i);
    }

    int count(String handler) {
        int count = 0;
        for (String message : UnityPlayer.messages)
            count += message.startsWith("Nextpeer." + handler + "(") ? 1 : 0;
        return count;
    }

    void awaitMy(final String status, final float score) throws Exception {
        TournamentRig.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the server's record of the local player until both status and score match;
                // the float is compared exactly, which works for whole-number scores such as 40 or
                // 80.
                return rig.challenge.user(rig.me).status.equals(status) && rig.challenge.user(rig.me).score == score;
            }
        });
    }

    static String base64(String text) {
        // Bea's payloads travel as Base64 text in the JSON body, so expected values are encoded
        // the same way.
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    /** The private SyncEventInfo's value. */
    Object syncEvent(String getter) throws Exception {
        Object info = last("DidReceiveSynchronizedEventHandler");
        // getDeclaredMethod with setAccessible reaches a non-public getter on the event info's
        // class.
        Method method = info.getClass().getDeclaredMethod(getter);
        method.setAccessible(true);
        return method.invoke(info);
    }

    @Test
    public void tappedChallengeShowsPlayersThenStartsTheGame() throws Exception {
        // After the tap, the dashboard holds a fragment tagged TournamentLoading, and the wait
        // below needs its player row to contain two views, one for each player.
        rig.tapChallenge();
        final Fragment loading = rig.dashboard.getSupportFragmentManager().findFragmentByTag("TournamentLoading");
        TournamentRig.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loading.getView() != null
                        && ((LinearLayout) loading.getView().findViewById(R.id.np__tournament_loading_players)).getChildCount() == 2;
            }
        });
        // The server already records the local player as PLAYING before Unity hears the start.
        assertEquals("PLAYING", rig.challenge.user(rig.me).status);
        rig.awaitStart();
        // Once Unity has the start, the dashboard is finishing and the screen goes back to the
        // game.
        assertTrue(rig.dashboard.isFinishing());
        NextpeerTournamentStartData start = NextpeerUnity.getTournamentStartData();
        assertEquals("Speed Run", start.tournamentName);
        // The player count of 2 includes the local player, while opponents holds only Bea.
        assertEquals(2, start.numberOfPlayers);
        assertEquals("Bea", start.opponents.get(0).playerName);
        assertTrue(NextpeerUnity.isCurrentlyInTournament());
        assertEquals(rig.me, NextpeerUnity.getCurrentPlayerDetails().playerId);
    }

    @Test
    public void scoresReachTheServerAndEachPulseGivesUnityTheStatus() throws Exception {
        rig.start();
        // Bea starts too, so in the status she shows up as still playing.
        rig.other("tournament/start");
        // Forty reports in a row; the wait below checks only that the server ends at 40.
        for (int score = 1; score <= 40; score++)
            NextpeerUnity.reportScoreForCurrentTournament(score);
        rig.other("tournament/score", "score", 25);
        awaitMy("PLAYING", 40);
        // One pulse after both scores are on the server puts the local 40 first and Bea's 25
        // second, with her still playing.
        rig.pulse();
        assertEquals(rig.me, status(0).player.playerId);
        assertEquals(40, status(0).score);
        assertEquals(25, status(1).score);
        assertEquals(2, status(1).rank);
        assertTrue(status(1).isStillPlaying);
        String id = rig.lastId("DidReceiveTournamentStatusInfoHandler");
        // After the stored status is removed, looking up its id returns null.
        NextpeerUnity.removeStoredObjectWithId(id);
        assertNull(NextpeerUnity.retrieveObjectWithId(id));
    }

    @Test
    public void messagesGoBothWays() throws Exception {
        rig.start();
        rig.other("tournament/start");
        // The local player's data is sent out, and Bea fetches her pulses until a message arrives,
        // keeping every batch because a single pulse may hold none.
        NextpeerUnity.pushDataToOtherPlayers("hello".getBytes());
        final JsonArray received = new JsonArray();
        TournamentRig.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                received.addAll(rig.other("tournament/pulse").getAsJsonArray("messages"));
                return received.size() > 0;
            }
        });
        // The server tags the message with its sender and keeps the bytes Base64-encoded.
        assertEquals(rig.me, received.get(0).getAsJsonObject().get("from").getAsString());
        assertEquals(base64("hello"), received.get(0).getAsJsonObject().get("data").getAsString());

        // One reliable and one unreliable message from Bea; a single pulse must deliver both, each
        // to its own Unity handler.
        rig.other("tournament/message", "data", base64("hi"), "reliable", true);
        rig.other("tournament/message", "data", base64("u1"), "reliable", false);
        rig.pulse();
        NextpeerTournamentCustomMessage reliable = (NextpeerTournamentCustomMessage) last("DidReceiveTournamentCustomMessageHandler");
        assertEquals("Bea", reliable.playerName);
        assertEquals("hi", new String(reliable.customMessage));
        assertEquals("u1", new String(((NextpeerTournamentCustomMessage) last("DidReceiveUnreliableTournamentCustomMessageHandler")).customMessage));
    }

    @Test
    public void synchronizedEventsFireWhenEveryPlayerRegisteredOrOnceOnTimeout() throws Exception {
        rig.start();
        rig.other("tournament/start");
        // Two events with timeouts of 30 and 3: round2, which Bea will also register, and late,
        // which only the local player registers.
        NextpeerUnity.registerToSynchronizedEvent("round2", 30);
        NextpeerUnity.registerToSynchronizedEvent("late", 3);
        rig.pulse();
        // Only the local player has registered so far, so this first pulse fires nothing.
        assertEquals(0, count("DidReceiveSynchronizedEventHandler"));
        // Bea's registration completes round2, so the next pulse fires it with ALL_REACHED.
        rig.other("tournament/sync", "name", "round2");
        rig.pulse();
        assertEquals("round2", syncEvent("getEventName"));
        assertEquals(NextpeerSynchronizedEventFire.ALL_REACHED, syncEvent("getFireReason"));
        // Two more pulses are enough for late's shorter timeout to pass, and it fires with
        // TIMEOUT; a total of 2 shows round2 did not fire again.
        rig.pulse();
        rig.pulse();
        assertEquals("late", syncEvent("getEventName"));
        assertEquals(NextpeerSynchronizedEventFire.TIMEOUT, syncEvent("getFireReason"));
        assertEquals(2, count("DidReceiveSynchronizedEventHandler"));
    }

    @Test
    public void earlierPlayerIsReplayedFromHisRecordedScores() throws Exception {
        // Bea plays the whole challenge before the local player starts: first 10, then her final
        // 50 after 1.2 s of real time.
        rig.other("tournament/start");
        rig.other("tournament/score", "score", 10);
        Thread.sleep(1200);
        rig.other("tournament/end", "score", 50);
        rig.start();
        // isRecording marks Bea as replayed from her recorded scores rather than playing live.
        assertTrue(NextpeerUnity.getTournamentStartData().opponents.get(0).isRecording);
        rig.pulse();
        // The first pulse replays only her early 10, and she still counts as playing.
        assertEquals(10, status(0).score);
        assertTrue(status(0).isStillPlaying);
        // A modifier of 5 on Bea's id is added to her replay, so her final 50 shows as 55 once the
        // replay reaches its end and she stops playing.
        NextpeerUnity.reportScoreModifier(rig.other.id, 5);
        rig.pulse();
        rig.pulse();
        assertEquals(55, status(0).score);
        assertFalse(status(0).isStillPlaying);
    }

    @Test
    public void rankingDisplayShowsTheRankOverTheGame() throws Exception {
        rig.start();
        rig.other("tournament/start");
        // With the display on, Bea's 100 against the local 10 puts the local player second of two,
        // shown as 2/2 in a view over the game's activity.
        NextpeerUnity.enableRankingDisplay(true);
        rig.other("tournament/score", "score", 100);
        NextpeerUnity.reportScoreForCurrentTournament(10);
        awaitMy("PLAYING", 10);
        rig.pulse();
        assertEquals("2/2", ((TextView) rig.game.findViewById(R.id.np__tournament_ranking_display)).getText().toString());
        // Turning the display off removes that view from the game's layout.
        NextpeerUnity.enableRankingDisplay(false);
        assertNull(rig.game.findViewById(R.id.np__tournament_ranking_display));
    }

    @Test
    public void overOpensTheResultsAndEndsWhenAllHaveFinished() throws Exception {
        rig.start();
        rig.other("tournament/start");
        // One pulse first, so that a status object exists; its id is checked at the end.
        rig.pulse();
        String statusId = rig.lastId("DidReceiveTournamentStatusInfoHandler");
        // Reporting the end with 80 leaves the tournament at once and starts the dashboard on its
        // results; the test builds it from that intent.
        NextpeerUnity.reportControlledTournamentOverWithScore(80);
        assertFalse(NextpeerUnity.isCurrentlyInTournament());
        DashboardActivity results = Robolectric.buildActivity(DashboardActivity.class, shadowOf(rig.game).getNextStartedActivity()).setup().get();
        // One idle lets the dashboard add its fragments; the loop keeps the last
        // ActiveResultsFragment it finds.
        TournamentRig.idle();
        ActiveResultsFragment shown = null;
        for (Fragment fragment : results.getSupportFragmentManager().getFragments())
            shown = fragment instanceof ActiveResultsFragment ? (ActiveResultsFragment) fragment : shown;
        assertNotNull(shown);
        // The server records the local player as PLAYED with 80, but the next pulse ends nothing
        // while Bea is still playing.
        awaitMy("PLAYED", 80);
        rig.pulse();
        assertEquals(0, count("DidTournamentEndHandler"));
        // Once Bea finishes with 50, the next pulse ends the tournament: one end message, one
        // results message, two rows not counting footers, and the local 80 ranked first ahead of
        // her 50.
        rig.other("tournament/end", "score", 50);
        rig.pulse();
        ListView list = (ListView) shown.getView().findViewById(R.id.np__tournament_results_list);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(1, count("DidTournamentEndHandler"));
        assertEquals(1, count("DidReceiveTournamentResultsHandler"));
        NextpeerTournamentEndData end = NextpeerUnity.getTournamentResult();
        assertEquals(1, end.playerRankInTournament);
        assertEquals(80, end.playersResults.get(0).score);
        assertEquals(50, end.playersResults.get(1).score);
        // Ending also drops the status object stored before the end.
        assertNull(NextpeerUnity.retrieveObjectWithId(statusId));
    }

    @Test
    public void leavingTheLiveResultsEarlyTellsTheEndAtOnce() throws Exception {
        rig.start();
        rig.other("tournament/start");
        // Here the results dashboard is destroyed straight away, before any pulse, and Unity still
        // gets the end once, with the local 80 in the results.
        NextpeerUnity.reportControlledTournamentOverWithScore(80);
        Robolectric.buildActivity(DashboardActivity.class, shadowOf(rig.game).getNextStartedActivity()).setup().pause().stop().destroy();
        assertEquals(1, count("DidTournamentEndHandler"));
        assertEquals(80, NextpeerUnity.getTournamentResult().playersResults.get(0).score);
    }

    @Test
    public void forfeitMarksThePlayerAndEndsHisTournament() throws Exception {
        rig.start();
        // A forfeit leaves the tournament at once; the server then records FORFEITED with a score
        // of 0.
        NextpeerUnity.reportForfeitForCurrentTournament();
        assertFalse(NextpeerUnity.isCurrentlyInTournament());
        awaitMy("FORFEITED", 0);
    }

    @Test
    public void blacklistedTournamentIsRefusedUnlessWhitelisted() throws Exception {
        // With tournament 7 blacklisted, the tap shows the not-supported alert, no loading
        // fragment appears and the challenge stays NOT_PLAYED.
        NextpeerUnity.addBlacklistTournament("7");
        rig.tapChallenge();
        assertEquals(rig.dashboard.getString(R.string.np__tournament_not_supported),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(rig.dashboard.getSupportFragmentManager().findFragmentByTag("TournamentLoading"));
        assertEquals("NOT_PLAYED", rig.challenge.user(rig.me).status);

        // Whitelisting the same id afterwards lets a second tap on the same row start the game.
        NextpeerUnity.addWhitelistTournament("7");
        rig.row().performClick();
        rig.awaitStart();
        assertTrue(NextpeerUnity.isCurrentlyInTournament());
    }
}
