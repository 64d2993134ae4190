/*
 * Runs ApiStreamLoader for player p1 against a local GameServer holding twelve posts. It checks
 * the present, future and past windows, how overlapping requests are shared or dropped, cancel,
 * and fetch failures. A RecordingListener per request records that request's outcome, while
 * observer records the loader's own notifications. await idles the main looper until the expected
 * count of events arrives. A dropped request fails with a null error, which StreamPageListener
 * treats as no failure.
 */
package com.pelverix.android.gamestream;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.pelverix.android.net.ApiClient;
import com.pelverix.standin.GameServer;
import com.pelverix.standin.StreamRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ApiStreamLoaderTest {
  private GameServer server;
  private ApiStreamLoader loader;
  private final RecordingListener observer = new RecordingListener();

  @Before
  public void setUp() throws IOException {
    server = new GameServer();
    ApiClient.getInstance().setServerAddress(server.start());
    // Posts 1 to 12 are added oldest first, so the newest page of ten reads 12 down to 3.
    for (int i = 1; i <= 12; i++) {
      post(i);
    }
    loader = new ApiStreamLoader("p1");
    loader.addObserver(observer);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private void post(int number) {
    JsonObject post = new JsonObject();
    post.addProperty("text", String.valueOf(number));
    StreamRoutes.addPost(server, "p1", post);
  }

  /** Lets background fetches answer until the recorder has seen count events. */
  private static void await(RecordingListener recorder, int count) throws InterruptedException {
    // Gives up silently after 20 s, leaving the next assertion to fail.
    long end = System.currentTimeMillis() + 20000;
    while (recorder.events.size() < count && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  private String texts() {
    StringBuilder texts = new StringBuilder();
    for (StreamPost post : loader.getPosts()) {
      texts.append(post.getText()).append(' ');
    }
    return texts.toString().trim();
  }

  @Test
  public void loadsNewestPageThenNewerAndOlderPosts() throws InterruptedException {
    RecordingListener first = new RecordingListener();
    RecordingListener second = new RecordingListener();
    loader.requestPresent(LoadTrigger.USER_INITIATED, first);
    // The second present request joins the fetch already running, so both listeners get the same
    // result and observer sees one update.
    loader.requestPresent(LoadTrigger.AUTOMATIC, second);
    await(observer, 1);
    assertEquals(asList("loaded 10"), first.events);
    assertEquals(asList("loaded 10"), second.events);
    assertEquals("12 11 10 9 8 7 6 5 4 3", texts());
    assertEquals(60, loader.getRefreshInterval());

    post(13);
    post(14);
    RecordingListener future = new RecordingListener();
    // A future request fetches only what is newer than 12, here 13 and 14.
    loader.requestFuture(LoadTrigger.AUTOMATIC, future);
    await(observer, 2);
    assertEquals(asList("loaded 2"), future.events);

    RecordingListener past = new RecordingListener();
    // A past request fetches below the oldest shown post, 3, which leaves 2 and 1.
    loader.requestPast(LoadTrigger.USER_INITIATED, past);
    await(observer, 3);
    assertEquals(asList("loaded 2"), past.events);
    assertEquals("14 13 12 11 10 9 8 7 6 5 4 3 2 1", texts());

    loader.markStale();
    loader.reset();
    // reset clears the posts to null rather than to an empty list.
    assertNull(loader.getPosts());
    // One fetch per window: the two present requests shared theirs.
    assertEquals(asList("updated", "updated", "updated", "stale", "reset"), observer.events);
  }

  @Test
  public void presentInFlightFailsWaitingAndNewPagingRequests() throws InterruptedException {
    RecordingListener future = new RecordingListener();
    RecordingListener present = new RecordingListener();
    RecordingListener past = new RecordingListener();
    loader.requestFuture(LoadTrigger.AUTOMATIC, future);
    // While a present fetch runs, the waiting future request is failed at once with a null error,
    // and a past request made then also fails at once.
    loader.requestPresent(LoadTrigger.USER_INITIATED, present);
    loader.requestPast(LoadTrigger.USER_INITIATED, past);
    assertEquals(asList("failed null"), future.events);
    assertEquals(asList("failed null"), past.events);

    // The dropped future fetch still answers, so both fetches update the observer.
    await(observer, 2);
    assertEquals(asList("loaded 10"), present.events);
    assertEquals(asList("failed null"), future.events);
  }

  @Test
  public void cancelFailsListenersButTheLateResultIsKept() throws InterruptedException {
    RecordingListener present = new RecordingListener();
    loader.requestPresent(LoadTrigger.USER_INITIATED, present);
    // cancel fails waiting listeners at once, but the fetch still completes and its ten posts are
    // stored, with no second event to the listener.
    loader.cancel();
    assertEquals(asList("failed null"), present.events);

    await(observer, 1);
    assertEquals(asList("failed null"), present.events);
    assertEquals(10, loader.getPosts().size());
  }

  @Test
  public void serverErrorAndUnparsableBodyFailTheWindowOnly() throws InterruptedException {
    // A null listener is accepted; this only loads the first page.
    loader.requestPresent(LoadTrigger.USER_INITIATED, null);
    await(observer, 1);

    server.route("stream/fetch", new BrokenFetchRoute(true));
    RecordingListener error = new RecordingListener();
    loader.requestFuture(LoadTrigger.AUTOMATIC, error);
    await(error, 1);
    assertEquals(asList("failed IOException"), error.events);

    // The failure cleared the window's in-flight flag, so this asks the server again.
    server.route("stream/fetch", new BrokenFetchRoute(false));
    RecordingListener unparsable = new RecordingListener();
    loader.requestFuture(LoadTrigger.AUTOMATIC, unparsable);
    await(unparsable, 1);
    assertEquals(asList("failed ParseException"), unparsable.events);
    // Both failures leave the ten posts in place and add no observer notification.
    assertEquals(10, loader.getPosts().size());
    assertEquals(asList("updated"), observer.events);
  }
}
