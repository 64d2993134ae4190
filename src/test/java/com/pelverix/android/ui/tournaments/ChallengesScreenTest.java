/*
 * Drives ChallengesFragment in Robolectric against a local GameServer. setUp signs in one player,
 * waits for that player's profile, and counts calls to the challenges/list route. Helpers seed
 * server challenges against a rival, attach the fragment to a fresh activity, and pump the main
 * looper until no refresh is in flight, so tests can then check rows, clicks, refreshes and
 * dialogs. The last two tests skip the server and feed hand-built Match objects straight into
 * ChallengeListAdapter and ChallengeItemHolder to pin the ordering and ranking rules.
 */
package com.pelverix.android.ui.tournaments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelverix.android.R;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.ui.invite.InviteFriendsDialog;
import com.pelverix.standin.CountingRoute;
import com.pelverix.standin.DashboardRoutes;
import com.pelverix.standin.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChallengesScreenTest {

    GameServer server = new GameServer();
    GameServer.Player me, rival;
    /**
     * Counts requests that reach challenges/list, so a test can check how many list loads hit the
     * server.
     */
    CountingRoute lists;
    FragmentActivity activity;
    ChallengesFragment fragment;
    /**
     * Unix seconds one hour ahead. As an expiration time it keeps hand-built matches unexpired,
     * while later - 7200 falls an hour in the past.
     */
    final long later = System.currentTimeMillis() / 1000 + 3600;

    @Before
    public void setUp() throws Exception {
        // The address returned by start is where the API client sends requests, so it must be set
        // before any request.
        ApiClient.getInstance().setServerAddress(server.start());
        AppContext.initialize(RuntimeEnvironment.getApplication());
        UserPrefs.initialize(RuntimeEnvironment.getApplication());
        me = server.newPlayer();
        rival = server.newPlayer();
        rival.name = "Rival";
        // Signing in here is just the stored user id plus a session that the server issued for the
        // same player.
        UserPrefs.getInstance().setUserId(me.id);
        UserPrefs.getInstance().setSessionToken(server.newSession(me));
        lists = CountingRoute.wrap(server, "challenges/list");
        // The fetch completes asynchronously, so the loop below pumps the looper until the cached
        // profile belongs to me, failing after five seconds.
        ProfileManager.getInstance().fetchProfile(true, null);
        long end = System.currentTimeMillis() + 5000;
        while (ProfileManager.getInstance().getCurrentProfile() == null || !me.id.equals(ProfileManager.getInstance().getCurrentProfile().user.id))
            tick(end);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void tick(long end) {
        // Fails the test once the deadline has passed, so a wait loop cannot hang forever.
        assertTrue(System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives network threads time to deliver responses, which the next idle then
        // runs.
        SystemClock.sleep(10);
    }

    /** A challenge of me and the rival on the server. */
    void add(String mine, float myScore, String theirs, float theirScore) {
        // users.get(0) is taken as me and get(1) as the rival, following the order in which the
        // ids are passed here.
        DashboardRoutes.Challenge challenge = DashboardRoutes.addChallenge(server, 1, 3600, me.id, rival.id);
        challenge.users.get(0).status = mine;
        challenge.users.get(0).score = myScore;
        challenge.users.get(1).status = theirs;
        challenge.users.get(1).score = theirScore;
    }

    ListView show() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ChallengesFragment();
        // commit only schedules the transaction; settle runs it and then waits for the first list
        // load.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        settle();
        return fragment.listView;
    }

    /** Runs the posted work, then waits for a load in flight. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 5000;
        // refreshInProgress is read after idling, so a load started by the posted work is waited
        // for too.
        while (fragment.refreshInProgress)
            tick(end);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A challenge made here; users are "STATUS:score", mine first. */
    Match match(String id, long created, long expires, String status, String... users) {
        // Keys and enum values are left unquoted, which Gson's lenient parsing accepts. For
        // example, match("x", 1, later, "ONGOING", "PLAYED:4", "NOT_PLAYED:0") yields me with
        // score 4 and user u1 not played.
        String json = "{id:" + id + ",status:" + status + ",createdTimestamp:" + created + ",expirationTimestamp:" + expires + ",users:[";
        for (int i = 0; i < users.length; i++) {
            // Each entry needs a colon; without a score part, parts[1] throws.
            String[] parts = users[i].split(":");
            // Only the first user gets my id; the others become u1, u2 and so on.
            json += (i == 0 ? "" : ",") + "{userId:'" + (i == 0 ? me.id : "u" + i) + "',status:" + parts[0] + ",score:" + parts[1] + "}";
        }
        return new Gson().fromJson(json + "]}", Match.class);
    }

    @Test
    public void rowsShowTheChallengesAndTapsOpenResultsOrTheStart() throws Exception {
        add("PLAYED", 70, "PLAYED", 90);
        add("NOT_PLAYED", 0, "PLAYED", 50);
        ListView list = show();
        // The playable challenge sorts to the top even though it was added second.
        View playable = list.getChildAt(0);
        View finished = list.getChildAt(1);
        assertEquals("Rival", text(playable, R.id.np__challenges_list_item_name));
        assertEquals("Play", text(playable, R.id.np__challenges_list_item_button));
        // My 70 is below the rival's 90, so the finished row ranks me second.
        assertEquals("2", text(finished, R.id.np__challenges_list_item_position));

        // The profile lists no tournament 1, so ChallengeStarter refuses the start.
        playable.performClick();
        assertEquals(activity.getString(R.string.np__tournament_not_supported),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clears the cached profile through reflection before the finished row is tapped; that tap
        // is then expected to put StaticResultsFragment in the content container.
        Field profile = ProfileManager.class.getDeclaredField("currentProfile");
        profile.setAccessible(true);
        profile.set(ProfileManager.getInstance(), null);
        finished.performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof StaticResultsFragment);
    }

    @Test
    public void pullToRefreshOnlyAtTheTopReloadsOnceWhileInFlight() {
        add("PLAYED", 1, "PLAYED", 2);
        show();
        // onScroll takes the first visible item, the visible count and the total count.
        ChallengesScrollListener scroll = new ChallengesScrollListener(fragment);
        // A first visible item of 1 means the list is scrolled away from the top, so
        // pull-to-refresh is disabled; back at item 0 it is enabled again.
        scroll.onScroll(fragment.listView, 1, 1, 2);
        assertFalse(fragment.refreshLayout.isEnabled());
        scroll.onScroll(fragment.listView, 0, 1, 2);
        assertTrue(fragment.refreshLayout.isEnabled());

        add("PLAYED", 3, "PLAYED", 4);
        // The second call arrives while the first load is still in flight and is expected to be
        // dropped.
        fragment.onRefresh();
        fragment.onRefresh();
        settle();
        // One list call from show plus one for the pair of refreshes gives 2; a duplicate reload
        // would make it 3.
        assertEquals(2, lists.calls);
        assertEquals(2, fragment.adapter.getCount());
    }

    @Test
    public void noChallengesShowsTheEmptyViewAndInviteGoesToTheShareSheet() {
        show();
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        // The invite action goes straight to onOptionsItemSelected with a fake menu item, so no
        // action bar is needed.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.np__challenges_action_bar_invite_friends_button));
        settle();
        InviteFriendsDialog dialog = (InviteFriendsDialog) activity.getSupportFragmentManager().findFragmentByTag("InviteFriends");
        dialog.getView().findViewById(R.id.np__invite_friends_button).performClick();
        // The started activity carries the share intent in EXTRA_INTENT, as a chooser does; that
        // inner intent must be ACTION_SEND.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void longPressRemovesOnlyAFinishedChallenge() {
        add("NOT_PLAYED", 0, "PLAYED", 50);
        add("PLAYED", 70, "PLAYED", 90);
        ListView list = show();
        // A long press on an unfinished challenge is not consumed, so no removal dialog opens.
        assertFalse(list.getChildAt(0).performLongClick());
        assertTrue(list.getChildAt(1).performLongClick());
        // Confirming removes the challenge; the loop waits up to five seconds for the adapter to
        // drop to one item.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (fragment.adapter.getCount() != 1)
            tick(end);
    }

    @Test
    public void playableComeFirstThenFinishedThenTheRestNewestFirst() {
        ChallengeListAdapter adapter = new ChallengeListAdapter(RuntimeEnvironment.getApplication());
        adapter.addChallenges(Arrays.asList(
                match("waiting", 400, later, "ONGOING", "PLAYED:4", "NOT_PLAYED:0"),
                match("completed", 150, later, "COMPLETED", "PLAYED:1", "PLAYED:2"),
                match("playableOld", 100, later, "ONGOING", "NOT_PLAYED:0", "PLAYED:5"),
                match("expired", 300, later - 7200, "ONGOING", "NOT_PLAYED:0", "PLAYED:3"),
                match("playableNew", 200, later, "ONGOING", "NOT_PLAYED:0", "NOT_PLAYED:0")));
        String order = "";
        for (int i = 0; i < adapter.getCount(); i++)
            order += ((Match) adapter.getItem(i)).getId() + " ";
        assertEquals("playableNew playableOld expired completed waiting ", order);
    }

    @Test
    public void rankCountsHigherScoresAndOnlyFirstGetsGold() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.np__layout_challenges_list_item, null);
        ImageView badge = (ImageView) row.findViewById(R.id.np__challenges_list_item_badge);
        // Two players tie at 70 and the third has 50. Position 1 and the gold badge show that a
        // tie at the top still ranks first, and the count line names the two other players.
        new ChallengeItemHolder(row).bind(match("tie", 1, later, "COMPLETED", "PLAYED:70", "PLAYED:70", "PLAYED:50"), row.getResources());
        assertEquals("1", text(row, R.id.np__challenges_list_item_position));
        assertEquals(R.drawable.np__ic_badge_gold, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals("+2 more players", text(row, R.id.np__challenges_list_item_num_of_players));

        // A forfeit with 0 is expected at position 3 of 3 with a silver badge, even though the
        // unplayed third player also has 0. The ongoing icon shows because the status is ONGOING.
        new ChallengeItemHolder(row).bind(match("gaveUp", 1, later, "ONGOING", "FORFEITED:0", "PLAYED:10", "NOT_PLAYED:0"), row.getResources());
        assertEquals("3", text(row, R.id.np__challenges_list_item_position));
        assertEquals(R.drawable.np__ic_badge_silver, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.np__challenges_list_item_on_going_icon).getVisibility());
    }
}
