/*
 * Exercises the results screens end to end on a ResultsRig. The tests cover finished challenges
 * opening static results, play-again creating new challenges, sign-in before posting, ads and
 * their impression reports, loading a player's profile, captured moments, score text, and the rule
 * for when share moments appears. Tests seed or read the rig's server through DashboardRoutes and
 * AdsRoutes. They show fragments in the rig's activity, or open the dashboard from the intent the
 * game started, and wait with the rig's deadline loops. Private helpers build TournamentGame and
 * Match inputs, read list rows as text, and sign in through the dialog.
 */
package com.pelverix.android.ui.tournaments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelverix.android.DashboardActivity;
import com.pelverix.android.GameHost;
import com.pelverix.android.Nextpeer;
import com.pelverix.android.R;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentPlayer;
import com.pelverix.android.ui.gamestreams.MomentsRecorder;
import com.pelverix.android.ui.gamestreams.ShareMomentsDialog;
import com.pelverix.android.ui.signup.SignUpDialog;
import com.pelverix.android.ui.stream.GamestreamPostDialog;
import com.pelverix.android.ui.stream.StreamUserItem;
import com.pelverix.android.ui.util.LoadingDialog;
import com.pelverix.standin.AdsRoutes;
import com.pelverix.standin.DashboardRoutes;
import com.pelverix.standin.GameServer;
import com.pelverix.unity.NextpeerUnity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The results jobs, through the screens as the dashboard shows them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
  private ResultsRig rig;
  private GameServer.Player me;
  private GameServer.Player ann;

  @Before
  public void setUp() throws Exception {
    rig = new ResultsRig();
    // The rig's signed-in user id keys the server's player table, so me is the player the SDK
    // signed in as.
    me = rig.server.players.get(rig.me());
    me.name = "Me";
    ann = rig.server.newPlayer();
    ann.name = "Ann";
  }

  @After
  public void tearDown() {
    rig.server.stop();
  }

  private TournamentGame game(TournamentGame.GameType type, String... invited) {
    TournamentGame game = new TournamentGame();
    // Takes the profile's first tournament, the one the rig registered; challenge later asserts
    // its id.
    game.tournament = ResultsRig.profile().gameInfo.tournaments.get(0);
    game.invitedPlayerIds = asList(invited);
    game.gameType = type;
    return game;
  }

  /** The players of challenge number index on the server, once it is there. */
  private List<String> challenge(int index) {
    List<DashboardRoutes.Challenge> challenges = DashboardRoutes.of(rig.server).challenges;
    // Waits until at least index + 1 challenges exist, then returns their user ids in server
    // order.
    for (long end = ResultsRig.deadline(); challenges.size() <= index && ResultsRig.tick(end);) {}
    assertEquals(ResultsRig.TOURNAMENT, challenges.get(index).tournamentId);
    List<String> players = new ArrayList<String>();
    for (DashboardRoutes.ChallengeUser user : challenges.get(index).users) {
      players.add(user.userId);
    }
    return players;
  }

  private void openDashboard() {
    // Builds the dashboard from the next intent the game activity started, so something must have
    // started one first.
    rig.controller = Robolectric.buildActivity(DashboardActivity.class, shadowOf(rig.game).getNextStartedActivity()).setup();
    rig.activity = rig.controller.get();
  }

  private static TextView view(Fragment screen, int id) {
    return (TextView) screen.getView().findViewById(id);
  }

  private static String row(ResultsFragment screen, int position) {
    View row = screen.listView.getChildAt(position);
    String text = "";
    for (int id : new int[] {R.id.np__tournament_results_list_item_position, R.id.np__tournament_results_list_item_name,
        R.id.np__tournament_results_list_item_score_default}) {
      // Joins position, name and default score, each followed by a bar, as in 1|Me|120|.
      text += ((TextView) row.findViewById(id)).getText() + "|";
    }
    return text;
  }

  @Test
  public void finishedChallengeOpensStaticResultsThatChallengeAgain() {
    DashboardRoutes.Challenge done = DashboardRoutes.addChallenge(rig.server, ResultsRig.TOURNAMENT, 3600, me.id, ann.id);
    done.user(me.id).status = "PLAYED";
    done.user(me.id).score = 120.7f;
    done.user(ann.id).status = "FORFEITED";
    done.user(ann.id).score = 30f;
    // openDashboard below builds from the intent that this launch is expected to start.
    Nextpeer.launch();
    openDashboard();
    ChallengesFragment challenges = rig.await(ChallengesFragment.class);
    // Rows appear only after the list load returns, so the loop polls for the first child.
    for (long end = ResultsRig.deadline(); challenges.listView.getChildCount() == 0 && ResultsRig.tick(end);) {}
    challenges.listView.getChildAt(0).performClick();

    StaticResultsFragment results = rig.await(StaticResultsFragment.class);
    ResultsRig.idle();
    // 120.7 shows as 120; Ann's forfeit shows as Not played yet and ranks below me.
    assertEquals("1|Me|120|", row(results, 0));
    assertEquals("2|Ann|Not played yet|", row(results, 1));
    results.getPlayAgainButton().performClick();
    // Index 1 because the finished challenge seeded above is index 0; the new one pairs the same
    // two players.
    assertEquals(asList(me.id, ann.id), challenge(1));
  }

  @Test
  public void playAgainChallengesBuddiesAgainElsePlaysTheTournamentAgain() {
    ActiveResultsFragment buddies = new ActiveResultsFragment();
    buddies.setGame(game(TournamentGame.GameType.Buddies, ann.id));
    // A Buddies game with Ann invited gives a button reading Challenge again and creates challenge
    // 0 for me and Ann.
    rig.show(buddies).getPlayAgainButton().performClick();
    assertEquals("Challenge again", buddies.getPlayAgainButton().getText());
    assertEquals(asList(me.id, ann.id), challenge(0));

    ActiveResultsFragment other = new ActiveResultsFragment();
    // With no game type, the button reads Play again and the new challenge (index 1) holds only
    // me.
    other.setGame(game(null));
    rig.show(other).getPlayAgainButton().performClick();
    assertEquals("Play again", other.getPlayAgainButton().getText());
    assertEquals(asList(me.id), challenge(1));
  }

  /** Signs in with the player's account through the sign-in prompt's dialog. */
  private void signIn(SignUpDialog signUp) {
    // The credentials are set on the server's player first, so the values typed into the form
    // match what the server holds.
    me.email = "me@example.com";
    me.password = "secret";
    view(signUp, R.id.np__credentials_form_email_text_box).setText(me.email);
    view(signUp, R.id.np__credentials_email_password_form_password_text_box).setText(me.password);
    view(signUp, R.id.np__credentials_email_password_form_action_button).performClick();
  }

  @Test
  public void signedOutPlayerSignsInBeforePostingToHisStream() {
    rig.show(new ActiveResultsFragment()).onOptionsItemSelected(new RoboMenuItem(R.id.np__results_action_bar_post_button));
    SignUpDialog signUp = rig.await(SignUpDialog.class);
    // The post dialog must not be present before sign-in completes.
    assertNull(rig.activity.getSupportFragmentManager().findFragmentByTag("GamestreamPost"));
    signIn(signUp);

    GamestreamPostDialog post = rig.await(GamestreamPostDialog.class);
    view(post, R.id.np__gamestream_post_text).setText("Beat that");
    view(post, R.id.np__gamestream_post_button).performClick();
    // The dialog removes itself once the post is done; after that, the stream's first post must
    // carry the typed text.
    for (long end = ResultsRig.deadline(); post.isAdded() && ResultsRig.tick(end);) {}
    assertEquals("Beat that", rig.stream(me.id).get(0).getText());
  }

  @Test
  public void adsShowUnderTheSubtitleAndImpressionsAreReportedOnHide() {
    AdsRoutes ads = AdsRoutes.of(rig.server);
    ads.campaigns.add(new AdsRoutes.Campaign("ad1", "Tower", "Build it", 1));
    StaticResultsFragment results = rig.show(new StaticResultsFragment());
    // Ads load asynchronously, so the loop polls until the ad view holds items.
    for (long end = ResultsRig.deadline(); results.adsView.getAdItems().isEmpty() && ResultsRig.tick(end);) {}
    // Child 0 is the subtitle and child 1 shows the ad as title and description on two lines; the
    // list also gets one footer.
    assertEquals("Final results", ((TextView) results.adsView.getChildAt(0)).getText());
    assertEquals("Tower\nBuild it", ((TextView) results.adsView.getChildAt(1)).getText());
    assertEquals(1, results.listView.getFooterViewsCount());

    // Pausing hides the ad, and the impression is expected to reach the server after that.
    rig.controller.pause();
    for (long end = ResultsRig.deadline(); ads.impressions.isEmpty() && ResultsRig.tick(end);) {}
    AdsRoutes.Impression seen = ads.impressions.get(0);
    // The impression names me as viewer, ad1 as the ad, GAME_RESULTS as context and GENERAL as
    // placement.
    assertEquals(asList(me.id, "ad1", "GAME_RESULTS", "GENERAL"), asList(seen.viewer, seen.adId, seen.context, seen.placement));
  }

  private StaticResultsFragment showAnn() {
    StaticResultsFragment results = new StaticResultsFragment();
    String json = "{'users':[{'userId':'" + ann.id + "','status':'PLAYED'}]}";
    // A one-user match in which Ann has played; the second argument is null.
    results.setResultData(new Gson().fromJson(json, Match.class), null);
    return rig.show(results);
  }

  @Test
  public void tappingAPlayerShowsProgressThenHisProfileOrAnAlert() {
    // The tap shows a LoadingDialog at once; by the time StreamUserItem appears, that dialog is
    // hidden.
    showAnn().listView.getChildAt(0).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    rig.await(StreamUserItem.class);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // With the server stopped the profile request fails; once the loading dialog is no longer the
    // latest, an alert with the error text is expected.
    rig.server.stop();
    showAnn().listView.getChildAt(0).performClick();
    for (long end = ResultsRig.deadline(); ShadowDialog.getLatestDialog() instanceof LoadingDialog && ResultsRig.tick(end);) {}
    assertEquals("Could not load the profile", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  @Test
  public void capturedMomentIsOfferedOnNextResultsAndSharedAfterSignIn() {
    // Clears recorded moments and captured engine messages so only this test's entries remain.
    MomentsRecorder.getInstance().clear();
    UnityPlayer.messages.clear();
    // Capturing only asks the engine for frame notifications; the frame itself is taken between
    // frameStart and frameEnd.
    NextpeerUnity.captureMoment();
    assertEquals(asList("Nextpeer.RequestNextFrameNotifications()"), UnityPlayer.messages);
    // The first frameStart after a capture request returns true; once frameEnd has recorded the
    // frame, the next one returns false.
    assertTrue(NextpeerUnity.frameStart(64, 32));
    NextpeerUnity.frameEnd();
    assertFalse(NextpeerUnity.frameStart(64, 32));
    // The newest recorded moment is a file path, and the decoded image keeps the 64 by 32 frame
    // size.
    Bitmap frame = BitmapFactory.decodeFile(MomentsRecorder.getInstance().getMoments().peek());
    assertEquals(asList(64, 32), asList(frame.getWidth(), frame.getHeight()));

    // Opens the Results screen with a game and empty extras; the captured moment is expected to be
    // offered there.
    GameHost.openDashboard(ChallengesFragment.createArguments(ChallengesFragment.ScreenType.Results, game(null), new Bundle()));
    openDashboard();
    ShareMomentsDialog share = rig.await(ShareMomentsDialog.class);
    // The captured frame becomes the dashboard container's background.
    BitmapDrawable background = (BitmapDrawable) rig.activity.findViewById(R.id.np__dashboard_container).getBackground();
    assertEquals(64, background.getBitmap().getWidth());
    view(share, R.id.np__share_moments_share_button).performClick();
    signIn(rig.await(SignUpDialog.class));
    for (long end = ResultsRig.deadline(); share.isAdded() && ResultsRig.tick(end);) {}
    // The shared post's content URL must point at the rig's server.
    assertTrue(rig.stream(me.id).get(0).getContentUrl().startsWith(rig.server.getAddress()));
  }

  private static String scoreText(boolean visible, String state, Float score) {
    // visible picks the fragment inside the callback: true uses StaticResultsFragment, false uses
    // ActiveResultsFragment.
    ResultsListAdapter adapter = new ResultsListAdapter(RuntimeEnvironment.getApplication(), new ResultsCanPlayAgainCallback(visible ? new StaticResultsFragment() : new ActiveResultsFragment()));
    // A null Float concatenates to the literal null, which Gson reads as no score.
    String json = "{'state':'" + state + "','score':" + score + "}";
    adapter.addItem(new TournamentResultPlayerItem(new Gson().fromJson(json, TournamentPlayer.class)));
    View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    TextView inPlay = (TextView) row.findViewById(R.id.np__tournament_results_list_item_score_in_play);
    TextView other = (TextView) row.findViewById(R.id.np__tournament_results_list_item_score_default);
    // A leading star marks text taken from the in-play view, so the assertions can tell which of
    // the two views was visible.
    return inPlay.getVisibility() == View.VISIBLE ? "*" + inPlay.getText() : other.getText().toString();
  }

  @Test
  public void scoresShowTruncatedOnlyWhilePlayingOrFinished() {
    // In static results, 12.9 in play shows *12 and -3.7 finished shows -3, so scores truncate
    // toward zero rather than rounding down to -4. A forfeit or a missing score shows Not played
    // yet.
    assertEquals(asList("*12", "-3", "Not played yet", "Not played yet"), asList(scoreText(true, "InPlay", 12.9f),
        scoreText(true, "Finished", -3.7f), scoreText(true, "Forfeit", 5f), scoreText(true, "Finished", null)));
    // Active results show Playing… for a player who has not started, and show it in the in-play
    // view for a player in play with no score.
    assertEquals(asList("Playing…", "*Playing…"), asList(scoreText(false, "NotStarted", 7f), scoreText(false, "InPlay", null)));
  }

  /** Active results after a game with one moment: whether share moments showed. */
  private boolean afterGame() {
    // Queues one moment path; nothing writes that file.
    MomentsRecorder.getInstance().addMoment(rig.game.getCacheDir() + "/none.png");
    ActiveResultsFragment results = new ActiveResultsFragment();
    // Requested before show, so the check happens as the fragment attaches.
    results.requestShareMoments();
    rig.show(results);
    boolean shown = rig.activity.getSupportFragmentManager().findFragmentByTag("ShareMoments") != null;
    // Removing the fragment and clearing moments lets each call start from the same screen state,
    // with only the counters in UserPrefs carried over.
    rig.activity.getSupportFragmentManager().beginTransaction().remove(results).commit();
    ResultsRig.idle();
    MomentsRecorder.getInstance().clear();
    return shown;
  }

  @Test
  public void shareMomentsShowsForTheFirstGamesThenOnceAnInterval() {
    DashboardRoutes policy = DashboardRoutes.of(rig.server);
    policy.guestShownLimit = 1;
    policy.guestGamesInterval = 3;
    rig.refetchProfile();
    // With a shown limit of 1 and an interval of 3, the first game shows, the next two do not, and
    // the fourth does, which makes the shown count 2.
    assertEquals(asList(true, false, false, true), asList(afterGame(), afterGame(), afterGame(), afterGame()));
    assertEquals(2, UserPrefs.getInstance().getShareMomentsShownCount());
    // With gamestreams disabled nothing shows, yet the game still counts, leaving 1 game since the
    // last showing.
    policy.gamestreamsEnabled = 0;
    rig.refetchProfile();
    assertFalse(afterGame());
    assertEquals(1, UserPrefs.getInstance().getGamesSinceShareMoments());
    // Signed in with a limit of 1, the first game afterwards is not shown and the second is.
    policy.gamestreamsEnabled = policy.signedInLimit = 1;
    UserPrefs.getInstance().setSignedIn(true);
    rig.refetchProfile();
    assertEquals(asList(false, true), asList(afterGame(), afterGame()));
  }
}
