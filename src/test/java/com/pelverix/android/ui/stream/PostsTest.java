package com.pelverix.android.ui.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerConfiguration;
import com.pelverix.android.NextpeerListener;
import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.gamestream.ApiStreamLoader;
import com.pelverix.android.gamestream.StreamGamePost;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.ui.common.DialogResult;
import com.pelverix.android.ui.profile.ProfileLoader;
import com.pelverix.android.ui.util.LoadingDialog;
import com.pelverix.standin.DashboardRoutes;
import com.pelverix.standin.GameServer;
import com.pelverix.standin.StreamRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PostsTest implements ProfileLoader.Callback {
    private static final int TEXT = R.id.np__game_stream_item_text;
    private static final int PICTURE = R.id.np__game_stream_item_header_picture;
    private static final int LIKES = R.id.np__game_stream_item_footer_likes_button;
    private static final int LIKES_TEXT = R.id.np__game_stream_item_footer_likes_text;
    private static final int ACTION = R.id.np__game_stream_item_footer_action_button;
    private static final int PROMPT_TITLE = R.id.np__credentials_email_password_form_title;

    private final GameServer server = new GameServer();
    /**
     * me signs in during the like test; player owns the stream that every test opens.
     */
    private final GameServer.Player me = server.newPlayer();
    private final GameServer.Player player = server.newPlayer();
    /**
     * The last ProfileLoader result; zero until the callback runs.
     */
    private int result;
    private FragmentActivity activity;
    /**
     * The stream fragment on top, set by awaitNewTop and read by row and awaitRows.
     */
    private StreamUserItem item;

    /** Starts from no AuthManager, signed out, whatever other test classes left behind. */
    @Before
    public void setUp() throws Exception {
        Field auth = AuthManager.class.getDeclaredField("instance");
        auth.setAccessible(true);
        auth.set(null, null);
        ApiClient.getInstance().setServerAddress(server.start());
        AppContext.initialize(RuntimeEnvironment.getApplication());
        UserPrefs.initialize(RuntimeEnvironment.getApplication());
        // Signed out, so likes and challenges first bring up the sign-up prompt unless a test
        // changes this.
        UserPrefs.getInstance().setSignedIn(false);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        FrameLayout container = new FrameLayout(activity);
        // The fragments go in this container, and top looks them up by its id.
        container.setId(R.id.np__dashboard_container);
        activity.setContentView(container);
        // The screen the profile opens over: another player's stream, not loaded.
        StreamUserItem start = new StreamUserItem();
        start.setLoader(new ApiStreamLoader("nobody"));
        activity.getSupportFragmentManager().beginTransaction().add(R.id.np__dashboard_container, start).commit();
        // Runs the commit, so top() returns the start fragment before any test opens another.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onResult(int result) {
        this.result = result;
    }

    /** Adds a post to the player's stream; each action is "TYPE:text". */
    private JsonObject post(String text, String... footerActions) {
        JsonObject post = new JsonObject();
        post.addProperty("text", text);
        // Derived from the text, so "see" gives "file:/see", which the full-page image check
        // expects.
        post.addProperty("contentUrl", "file:/" + text);
        post.add("footerActions", actions(footerActions));
        // Returns what addPost returns; tests add fields to it afterwards and read its likesCount.
        return StreamRoutes.addPost(server, player.id, post);
    }

    private static JsonArray actions(String... typesAndTexts) {
        JsonArray actions = new JsonArray();
        for (String typeAndText : typesAndTexts) {
            String[] parts = typeAndText.split(":");
            JsonObject action = new JsonObject();
            action.addProperty("type", parts[0]);
            action.addProperty("text", parts.length > 1 ? parts[1] : null);
            action.addProperty("webViewUrl", "http://page/" + parts[0]);
            actions.add(action);
        }
        return actions;
    }

    /** Opens the player's stream as a tapped results row does; row 0. */
    private View open() throws Exception {
        // The current top is the screen the profile loads over, and this test receives the result.
        ProfileLoader.loadProfile(player.id, top(), this);
        awaitNewTop();
        return row(0);
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.np__dashboard_container);
    }

    private void awaitNewTop() throws Exception {
        // Captured first, so the wait ends only on a different fragment, not the one already on
        // top.
        final Fragment before = top();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top() != before && top() instanceof StreamUserItem;
            }
        });
        // If the wait timed out on another kind of fragment, this cast throws.
        item = (StreamUserItem) top();
    }

    /** A row of the stream on top, scrolled to and laid out. */
    private View row(int position) {
        ListView list = (ListView) item.getView().findViewById(R.id.np__stream_user_list);
        // Selecting a row and laying the list out at 480 by 800 makes it create the child views
        // around that row; the child index is the position minus the first visible one.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs posted work until the condition holds; the deadline is generous for a loaded machine. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A timeout here throws nothing; the caller's following assertion reports it.
        long end = System.currentTimeMillis() + 20000;
        // Idles at least once even when the condition already holds, and once more after the loop
        // for work posted during the last check.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!condition.call() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitRows(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item.adapter.getCount() == count;
            }
        });
    }

    private static void awaitText(final View row, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(row, id));
            }
        });
        assertEquals(expected, text(row, id));
    }

    private View awaitDialog(final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String awaitAlert() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress shown until the failure is an alert dialog too.
                Dialog alert = ShadowAlertDialog.getLatestAlertDialog();
                return alert != null && !(alert instanceof LoadingDialog);
            }
        });
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Cleared so the next awaitAlert waits for a new alert instead of finding this one.
        ShadowAlertDialog.reset();
        return message;
    }

    private static Intent nextStarted() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks first so the wait does not consume the intent; getNextStartedActivity then
                // takes it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void profileListsStreamWithNewerPostsOnPullAndOlderAtTheEnd() throws Exception {
        // Twelve posts; the newest, post 12, comes first.
        for (int i = 1; i <= 12; i++) {
            post("post " + i);
        }
        View row = open();
        assertEquals(DialogResult.SUCCEEDED, result);
        assertEquals("post 12", text(row, TEXT));
        // The header title shows the application name for these posts.
        assertEquals(activity.getString(R.string.np__application_name), text(row, R.id.np__game_stream_item_header_title));

        row.findViewById(PICTURE).performClick();
        // The progress dialog shows right after the click and is gone once the new stream is on
        // top.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog);
        awaitNewTop();
        assertFalse(progress.isShowing());

        post("post 13");
        // Refreshing adds only the newer post 13, giving 11 rows though 13 posts exist; laying out
        // row 10, the last, loads the two older ones, so post 1 ends at position 12.
        item.onRefresh();
        awaitRows(11);
        assertEquals("post 13", item.adapter.getItem(0).getText());
        row(10);
        awaitRows(13);
        assertEquals("post 1", item.adapter.getItem(12).getText());
    }

    @Test
    public void signedOutPromptComesFirstThenLikeUnlikeAndChallengeGo() throws Exception {
        JsonObject tournament = new JsonObject();
        tournament.addProperty("id", 7);
        DashboardRoutes.of(server).tournaments("game-1").add(tournament);
        // Nextpeer is set up for game-1, the game whose tournament list holds id 7, before any
        // challenge is tried.
        Nextpeer.initialize(new NextpeerConfiguration(activity, "game-1", new NextpeerListener() {
        }));
        // The credentials the prompt will use to sign in as me.
        me.email = "me@example.com";
        me.password = "secret";
        JsonObject post = post("beat me", "CREATE_MATCH:Challenge");
        View row = open();
        // The device's guest registration ends with its profile; signing in needs it first.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NPUserProfile profile = ProfileManager.getInstance().getCurrentProfile();
                return profile != null && server.players.containsKey(profile.user.id);
            }
        });

        // Signed out, the challenge first opens the sign-up prompt with the challenge title.
        row.findViewById(ACTION).performClick();
        View prompt = awaitDialog("SignUp");
        assertEquals(activity.getString(R.string.np__string_service_signup_label_challenge_buddy_key), text(prompt, PROMPT_TITLE));
        prompt.findViewById(R.id.np__credentials_signup_action_bar_cancel_button).performClick();

        row.findViewById(LIKES).performClick();
        prompt = awaitDialog("SignUp");
        assertEquals(activity.getString(R.string.np__string_service_signup_label_like_key), text(prompt, PROMPT_TITLE));
        // The like has not reached the server while the prompt is open.
        assertEquals(0, post.get("likesCount").getAsInt());
        ((TextView) prompt.findViewById(R.id.np__credentials_form_email_text_box)).setText("me@example.com");
        ((TextView) prompt.findViewById(R.id.np__credentials_email_password_form_password_text_box)).setText("secret");
        // me's email is taken, so with the right password the button signs in; the like then
        // completes and the count shows 1 with the on icon.
        prompt.findViewById(R.id.np__credentials_email_password_form_action_button).performClick();
        awaitText(row, LIKES_TEXT, "1");
        ImageView icon = (ImageView) row.findViewById(R.id.np__game_stream_item_footer_likes_icon);
        assertEquals(R.drawable.np__ic_gamestream_item_like_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row.findViewById(LIKES).performClick();
        // Unliking empties the count text rather than showing 0, and the icon turns off.
        awaitText(row, LIKES_TEXT, "");
        assertEquals(R.drawable.np__ic_gamestream_item_like_off, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Signed in now: the challenge goes at once.
        row.findViewById(ACTION).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DashboardRoutes.of(server).challenges.isEmpty();
            }
        });
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TournamentLoading") != null);
        // The challenge's second user is the post's owner.
        assertEquals(player.id, DashboardRoutes.of(server).challenges.get(0).users.get(1).userId);
    }

    @Test
    public void detailsAndActionsWithFooterTakingTheFirstSupported() throws Exception {
        // Posted first, so it is the older post at row 1, below "see".
        post("plain");
        JsonObject post = post("see", "OPEN_WEB_VIEW:Look", "SHARE:Tell");
        // Header actions added after posting, SHARE first, so a click on the header title shares
        // that action's page through an intent wrapped in EXTRA_INTENT.
        post.add("headerActions", actions("SHARE", "OPEN_WEB_VIEW"));
        post.addProperty("adId", "ad-7");
        post.addProperty("packageName", "com.example.race");
        post.addProperty("gameTitle", "Space Race");
        post.add("gameActions", actions("INSTALL:Get"));
        View row = open();

        row.findViewById(R.id.np__game_stream_item_header_title).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://page/SHARE", share.getStringExtra(Intent.EXTRA_TEXT));

        // Of OPEN_WEB_VIEW:Look and SHARE:Tell the footer shows the first, Look.
        assertEquals("Look", text(row, R.id.np__game_stream_item_footer_action_text));
        row.findViewById(ACTION).performClick();
        // The footer action opens the full-page image of the post's contentUrl.
        assertEquals("file:/see", awaitDialog("StreamFullPageImage")
                .findViewById(R.id.np__full_page_image).getTag(R.id.np__image_loader_url));

        // Post details: progress, then the post expanded with its game.
        row.findViewById(R.id.np__game_stream_item_content_picture).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        View details = awaitDialog("PostDetails");
        // In the details the text is not cut to a line limit.
        assertEquals(Integer.MAX_VALUE, ((TextView) details.findViewById(TEXT)).getMaxLines());
        assertEquals("Space Race", text(details, R.id.np__game_list_item_title));
        assertEquals("Get", text(details, R.id.np__game_list_item_button));
        View install = details.findViewById(R.id.np__game_list_item_button);
        // With no app for market: links the install opens the Play Store web page; once a store
        // resolves the market intent, that intent is opened instead.
        install.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.race", nextStarted().getDataString());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.race"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        install.performClick();
        assertEquals(market.getData(), nextStarted().getData());
        Gson gson = new Gson();
        GameListItemViewHolder game = new GameListItemViewHolder(details);
        // Bound straight to a holder on the details view, SHARE alone leaves the button without a
        // click listener.
        game.bind(gson.fromJson("{gameActions:[{type:'SHARE'}]}", StreamGamePost.class), null, null);
        assertFalse(install.hasOnClickListeners());
        // A description-only bind, then an INSTALL bind with resources, leaves the description
        // hidden and the button shown.
        game.bind(gson.fromJson("{gameDescription:'Fast'}", StreamGamePost.class), null, null);
        game.bind(gson.fromJson("{gameActions:[{type:'INSTALL'}]}", StreamGamePost.class), null, activity.getResources());
        assertEquals(View.GONE, details.findViewById(R.id.np__game_list_item_text).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.np__game_list_item_button).getVisibility());
        // Rebinding the "see" row view to the "plain" post clears the footer text it had.
        assertEquals("", text(item.adapter.getView(1, row, null), R.id.np__game_stream_item_footer_action_text));
    }

    @Test
    public void networkErrorsShowAlerts() throws Exception {
        // Signed in, so the like goes straight to the network instead of the prompt.
        UserPrefs.getInstance().setSignedIn(true);
        post("hello");
        View row = open();
        // No server address from here on, so each request fails.
        ApiClient.getInstance().setServerAddress(null);
        row.findViewById(LIKES).performClick();
        assertEquals(activity.getString(R.string.np__string_service_general_no_network_dialog_text_key), awaitAlert());

        row.findViewById(TEXT).performClick();
        assertEquals(activity.getString(R.string.np__string_service_full_story_status_failed_to_fetch_post_details_label_key), awaitAlert());

        row.findViewById(PICTURE).performClick();
        // The failed profile load leaves the same stream on top.
        assertEquals(activity.getString(R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key), awaitAlert());
        assertEquals(item, top());
    }
}
