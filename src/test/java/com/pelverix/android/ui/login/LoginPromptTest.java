package com.pelverix.android.ui.login;

import static com.pelverix.android.R.id.*;
import static com.pelverix.android.R.string.*;
import static com.pelverix.android.ui.common.DialogResult.CANCELLED;
import static com.pelverix.android.ui.common.DialogResult.SUCCEEDED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.NextpeerFacebookSession;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.ui.base.BaseFragment;
import com.pelverix.android.ui.info.PrivacyPolicyDialog;
import com.pelverix.android.ui.login.LoginPrompt.Reason;
import com.pelverix.android.ui.signup.NameAndPhotoDialog;
import com.pelverix.android.ui.signup.ProfileFormDialog;
import com.pelverix.android.ui.signup.SignUpDialog;
import com.pelverix.android.ui.util.LoadingDialog;
import com.pelverix.standin.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The sign-up jobs through the prompt; the test is its listener and the Facebook bridge. */
@RunWith(RobolectricTestRunner.class)
public class LoginPromptTest implements LoginPrompt.DialogResultListener, NextpeerFacebookBridge, NextpeerFacebookSession {
  /**
   * Short names for the views of the email and password form that most tests use.
   */
  private static final int EMAIL = np__credentials_form_email_text_box;
  private static final int PASSWORD = np__credentials_email_password_form_password_text_box;
  private static final int ERROR = np__credentials_email_password_form_error;
  private static final int SIGN_UP = np__credentials_email_password_form_action_button;
  private final GameServer server = new GameServer();
  /**
   * Each onDialogResult value in order of arrival, so a test can check both count and sequence.
   */
  private final List<Integer> results = new ArrayList<Integer>();
  private final Screen screen = new Screen();
  private FragmentActivity activity;
  /**
   * Null makes every Facebook session request fail; once set, requests succeed and it serves as
   * the session's access token.
   */
  private String facebookToken;
  /**
   * Zero when no wait is in progress; otherwise the time at which the current wait gives up.
   */
  private long deadline;

  /** The host: a headless dashboard screen. */
  public static final class Screen extends BaseFragment {
    @Override
    protected String getBackStackName() {
      return "Screen";
    }
  }

  @Before
  public void setUp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ApiClient.getInstance().setServerAddress(server.start());
    AppContext.initialize(app);
    UserPrefs.initialize(app);
    // A fixed Android ID for the device, set before the guest registration.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    startAuth(null);
    activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // The commit only runs when the looper idles, hence the idle after it.
    activity.getSupportFragmentManager().beginTransaction().add(screen, "Screen").commit();
    idle();
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
    dropAuth();
  }

  /** Drops the AuthManager, so that the next initialize makes a fresh one. */
  private static void dropAuth() throws Exception {
    // Works only while AuthManager keeps its singleton in a static field named instance.
    Field instance = AuthManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  /** A fresh AuthManager with this bridge, registered as a guest. */
  private void startAuth(NextpeerFacebookBridge bridge) throws Exception {
    dropAuth();
    AuthManager.initialize(bridge);
    // Returns once credentials exist or after 5 s without them; the body is empty because waiting
    // does the idling.
    while (waiting(AuthManager.getInstance().hasCredentials())) {
    }
  }

  private SignUpDialog open(Reason reason) throws Exception {
    // The test itself is the result listener, so each close of the prompt lands in results.
    LoginPrompt.show(reason, screen, this);
    idle();
    return top(SignUpDialog.class);
  }

  private void idle() throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    // The pause gives work on other threads time to post back; the second idle runs what they
    // posted.
    Thread.sleep(20);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles; true while not done and less than 5 s have passed. */
  private boolean waiting(boolean done) throws Exception {
    idle();
    // The first call of a wait sets the deadline to now plus 5 s and later calls keep it;
    // returning false resets it to zero for the next wait. The done flag was computed by the
    // caller before this idle, so it may lag one round behind.
    deadline = deadline == 0 ? System.currentTimeMillis() + 5000 : deadline;
    if (done || System.currentTimeMillis() > deadline) {
      deadline = 0;
      return false;
    }
    return true;
  }

  private <T extends Fragment> T top(Class<T> type) {
    T found = null;
    // Keeps the last matching added fragment in manager order, so with two added dialogs of one
    // type the later one wins; null if none.
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment) && fragment.isAdded()) {
        found = type.cast(fragment);
      }
    }
    return found;
  }

  private <T extends Fragment> T await(Class<T> type) throws Exception {
    while (waiting(top(type) != null)) {
    }
    return top(type);
  }

  private void assertResults(Integer... expected) throws Exception {
    // Waits for at least as many results as expected, then compares the whole list, so an extra or
    // out-of-order result fails.
    while (waiting(results.size() >= expected.length)) {
    }
    assertEquals(asList(expected), results);
  }

  private void assertShows(Fragment d, int id, String expected) throws Exception {
    // Polls until the text matches or 5 s pass, then asserts, so a timeout reports the text
    // actually shown.
    while (waiting(expected.equals(text(d, id)))) {
    }
    assertEquals(expected, text(d, id));
    assertEquals(View.VISIBLE, view(d, id).getVisibility());
  }

  private static TextView view(Fragment d, int id) {
    return (TextView) d.getView().findViewById(id);
  }

  private static String text(Fragment d, int id) {
    return view(d, id).getText().toString();
  }

  private static void type(Fragment d, int id, String text) {
    view(d, id).setText(text);
  }

  private static void click(Fragment d, int id) {
    d.getView().findViewById(id).performClick();
  }

  private static boolean progressShown() {
    // True only when the newest dialog is a LoadingDialog still on screen.
    return ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing();
  }

  private GameServer.Player player(String email) {
    GameServer.Player player = server.newPlayer();
    player.email = email;
    // The password the tests treat as right; any other is wrong for this player.
    player.password = "right";
    return player;
  }

  @Test
  public void titleFollowsReasonEmailFromAccount() throws Exception {
    // GET_ACCOUNTS is granted: the manifest asks for it.
    shadowOf(AccountManager.get(activity)).addAccount(new Account("ann@example.com", "com.google"));
    // Reason.CHALLENGE_BUDDY picks the challenge title, and the account on the device prefills the
    // email.
    SignUpDialog dialog = open(Reason.CHALLENGE_BUDDY);
    assertEquals(activity.getString(np__string_service_signup_label_challenge_buddy_key), text(dialog, np__credentials_email_password_form_title));
    assertEquals("ann@example.com", text(dialog, EMAIL));
  }

  @Test
  public void checksEmptyEmailMalformedEmailEmptyPassword() throws Exception {
    SignUpDialog dialog = open(Reason.LIKE);
    // Case by case: an empty email, one without a dotted domain, then an address padded with
    // spaces that passes the email checks and, with no password typed, fails on the password
    // field.
    String[] emails = {"", "ann@example", " ann@example.com "};
    int[] messages = {np__string_service_registration_error_empty_email, np__string_service_registration_error_invalid_email,
        np__string_service_registration_error_empty_password};
    int[] fields = {EMAIL, EMAIL, PASSWORD};
    for (int i = 0; i < 3; i++) {
      type(dialog, EMAIL, emails[i]);
      click(dialog, SIGN_UP);
      assertShows(dialog, ERROR, activity.getString(messages[i]));
      // Each error also moves focus to the field at fault.
      assertTrue(view(dialog, fields[i]).isFocused());
    }
    // None of the rejected inputs brings up the progress dialog.
    assertFalse(progressShown());
  }

  @Test
  public void signUpThenSavesNameAndPhoto() throws Exception {
    SignUpDialog dialog = open(Reason.POST);
    type(dialog, EMAIL, "ann@example.com");
    type(dialog, PASSWORD, "secret");
    click(dialog, SIGN_UP);
    // Progress shows right after the click, with no idle in between.
    assertTrue(progressShown());
    NameAndPhotoDialog step = await(NameAndPhotoDialog.class);
    String userId = AuthManager.getInstance().getUserId();
    // The new account's profile is already the current one when the name and photo step opens.
    assertEquals(userId, ProfileManager.getInstance().getCurrentProfile().user.id);
    type(step, np__name_and_photo_name_text_box, "Ann Lee");
    click(step, np__name_and_photo_picture);
    // Clicking the picture starts a pick for a result; the test answers it with a 300 by 200 PNG
    // served from a registered content URI.
    ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    Uri photo = Uri.parse("content://photos/1");
    shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
    click(step, np__name_and_photo_save_button);
    assertResults(SUCCEEDED);
    GameServer.Player player = server.players.get(userId);
    assertEquals("Ann Lee", player.name);
    assertTrue(player.pictureUrl.startsWith(server.getAddress()));
    assertNull(top(SignUpDialog.class));
  }

  @Test
  public void takenEmailSignsIn() throws Exception {
    GameServer.Player bo = player("bo@example.com");
    SignUpDialog dialog = open(Reason.LIKE);
    type(dialog, EMAIL, "bo@example.com");
    type(dialog, PASSWORD, "wrong");
    click(dialog, SIGN_UP);
    // A known email with a wrong password reads as a taken email; with the right password the same
    // button signs in as that player.
    assertShows(dialog, ERROR, "This email is already taken");
    type(dialog, PASSWORD, "right");
    click(dialog, SIGN_UP);
    assertResults(SUCCEEDED);
    assertEquals(bo.id, AuthManager.getInstance().getUserId());
  }

  @Test
  public void facebookNeedsBridge() throws Exception {
    // Since setUp the AuthManager has no bridge, so the Facebook button brings up no progress.
    click(open(Reason.LIKE), np__credentials_facebook_sign_in_action_button);
    idle();
    assertFalse(progressShown());
    // Restarts auth with this test as bridge; with facebookToken still null the session request
    // fails.
    startAuth(this);
    SignUpDialog dialog = open(Reason.LIKE);
    click(dialog, np__credentials_facebook_sign_in_action_button);
    assertShows(dialog, ERROR, "Failed to get session");
    facebookToken = "fb-token";
    click(dialog, np__credentials_facebook_sign_in_action_button);
    assertResults(SUCCEEDED);
    // The token reached the server and is stored on the signed-in player.
    assertEquals("fb-token", server.players.get(AuthManager.getInstance().getUserId()).facebookToken);
  }

  @Test
  public void signInLinkOpensForm() throws Exception {
    GameServer.Player cy = player("cy@example.com");
    SignUpDialog dialog = open(Reason.POST);
    Spanned link = (Spanned) view(dialog, np__credentials_email_password_form_under_button_link).getText();
    assertEquals("Already a member? Sign in", link.toString());
    Object underline = link.getSpans(0, link.length(), UnderlineSpan.class)[0];
    // The underline covers "Sign in", characters 18 to 25, after the 18 characters of "Already a
    // member? ".
    assertEquals(asList(18, 25), asList(link.getSpanStart(underline), link.getSpanEnd(underline)));
    type(dialog, EMAIL, "cy@example.com");
    // The typed email carries over to the sign-in form.
    click(dialog, np__credentials_email_password_form_under_button_link);
    ProfileFormDialog form = await(ProfileFormDialog.class);
    assertEquals("cy@example.com", text(form, np__profile_form_email_text_box));
    type(form, np__profile_form_password_text_box, "wrong");
    click(form, np__profile_form_sign_in_button);
    assertShows(form, np__profile_form_error, "Wrong email or password");
    click(form, np__profile_form_forgot_password_link);
    // The forgot-password link reuses the error view for its reset-sent message.
    assertShows(form, np__profile_form_error, activity.getString(np__string_service_signin_reset_sent));
    type(form, np__profile_form_password_text_box, "right");
    click(form, np__profile_form_sign_in_button);
    assertResults(SUCCEEDED);
    assertEquals(cy.id, AuthManager.getInstance().getUserId());
  }

  @Test
  public void privacyThenBackOrCancel() throws Exception {
    SignUpDialog dialog = open(Reason.LIKE);
    click(dialog, np__credentials_signup_privacy_policy_link);
    PrivacyPolicyDialog policy = await(PrivacyPolicyDialog.class);
    assertEquals(activity.getString(np__string_service_privacy_policy_text), text(policy, np__privacy_policy_text));
    // Back on the policy closes only the policy; back on the sign-up dialog then reports
    // CANCELLED.
    policy.getDialog().onBackPressed();
    idle();
    assertNull(top(PrivacyPolicyDialog.class));
    dialog.getDialog().onBackPressed();
    assertResults(CANCELLED);
    // The cancel button reports CANCELLED too, appended after the first one.
    click(open(Reason.LIKE), np__credentials_signup_action_bar_cancel_button);
    assertResults(CANCELLED, CANCELLED);
    assertNull(top(SignUpDialog.class));
  }

  @Override
  public void onDialogResult(int result) {
    results.add(result);
  }

  @Override
  public NextpeerFacebookSession getCurrentSession() {
    return this;
  }

  @Override
  public void requestFacebookSessionWithPermissions(String[] permissions, OnFacebookRequestFinished listener) {
    // Answers at once: failure while no token is set, otherwise success with this test as the
    // session.
    if (facebookToken == null) {
      listener.onFailure();
    } else {
      listener.onSucess(this);
    }
  }

  /**
   * Leaves its listener unanswered.
   */
  @Override
  public void requestFacebookPermissions(String[] permissions, OnFacebookRequestFinished listener) {
  }

  @Override
  public void destroyCurrentFacebookSession() {
  }

  @Override
  public String getAccessToken() {
    return facebookToken;
  }

  @Override
  public boolean hasEmailPermission() {
    // Reports the email permission as granted, whatever was asked.
    return true;
  }
}
