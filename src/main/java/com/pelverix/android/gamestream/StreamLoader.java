/*
 * Holds one paged list of posts and coordinates three kinds of load: present replaces the list,
 * future prepends newer posts and past appends older ones. Each request method queues its listener
 * and starts the subclass's fetch only if none is running for that window. The fetch reports back
 * through onFetchSucceeded or onFetchFailed, which take the queued listeners under the lock and
 * call them outside it. A present load takes priority: while it runs, future and past requests
 * fail at once, and starting one fails any waiting future and past listeners. Observers are held
 * weakly and told of updates, resets and staleness.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.ParseException;
import com.pelverix.android.net.Response;
import com.pelverix.android.open.NPLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StreamLoader {
  /**
   * Weak references let observers be collected without a remove call, and getObservers prunes the
   * cleared entries.
   */
  private final ArrayList<WeakReference<StreamObserver>> weakObservers = new ArrayList<WeakReference<StreamObserver>>();

  /**
   * Returns a snapshot of live observers so callers can notify them outside the lock.
   */
  private List<StreamObserver> getObservers() {
    final ArrayList<StreamObserver> observers = new ArrayList<StreamObserver>();
    synchronized (weakObservers) {
      for (final Iterator<WeakReference<StreamObserver>> i = weakObservers.iterator(); i.hasNext();) {
        final StreamObserver observer = i.next().get();
        if (observer != null) {
          observers.add(observer);
        } else {
          i.remove();
        }
      }
    }
    return observers;
  }

  public interface StreamListener {
    void onLoaded(int newPosts);
    void onFailed(Throwable error);
  }

  public interface StreamObserver {
    void onUpdated();
    void onReset();
    void onStale();
  }

  /**
   * Listener lists are created lazily and set back to null when handed off, so each queued entry
   * gets at most one callback.
   */
  private ArrayList<StreamListener> presentListeners = null;
  private ArrayList<StreamListener> futureListeners = null;
  private ArrayList<StreamListener> pastListeners = null;
  /**
   * One in-flight flag per window merges concurrent requests, so later callers only add their
   * listener and share the running fetch's result.
   */
  private boolean presentInFlight = false;
  private boolean futureInFlight = false;
  private boolean pastInFlight = false;

  private List<StreamPost> posts = null;
  private String cursor = null;
  /**
   * Stays -1 until the first successful fetch copies the server's suggested interval.
   */
  private int refreshInterval = -1;
  private boolean stale = true;

  public final void addObserver(StreamObserver observer) {
    synchronized (weakObservers) {
      weakObservers.add(new WeakReference<StreamObserver>(observer));
    }
  }

  public final void requestPresent(LoadTrigger trigger, StreamListener listener) {
    synchronized (this) {
      if (listener != null) {
        if (presentListeners == null) {
          presentListeners = new ArrayList<StreamListener>();
        }

        presentListeners.add(listener);
      }

      if (presentInFlight) {
        return;
      } else {
        presentInFlight = true;
      }
    }

    // Their listeners get onFailed(null) and their in-flight flags clear before the present fetch
    // starts.
    flushFutureListeners();
    flushPastListeners();
    fetch(trigger, StreamWindow.PRESENT, cursor);
  }

  public final void requestFuture(LoadTrigger trigger, StreamListener listener) {
    synchronized (this) {
      // Rejected immediately with onFailed(null) and not queued, with the callback running while
      // this object's lock is held.
      if (presentInFlight) {
        if (listener != null) {
          listener.onFailed(null);
        }
        return;
      }

      if (listener != null) {
        if (futureListeners == null) {
          futureListeners = new ArrayList<StreamListener>();
        }

        futureListeners.add(listener);
      }

      if (futureInFlight) {
        return;
      } else {
        futureInFlight = true;
      }
    }

    fetch(trigger, StreamWindow.FUTURE, cursor);
  }

  public final void requestPast(LoadTrigger trigger, StreamListener listener) {
    synchronized (this) {
      if (presentInFlight) {
        if (listener != null) {
          listener.onFailed(null);
        }
        return;
      }

      if (listener != null) {
        if (pastListeners == null) {
          pastListeners = new ArrayList<StreamListener>();
        }

        pastListeners.add(listener);
      }

      if (pastInFlight) {
        return;
      } else {
        pastInFlight = true;
      }
    }

    fetch(trigger, StreamWindow.PAST, cursor);
  }

  protected abstract void fetch(LoadTrigger trigger, StreamWindow window, String cursor);

  protected final void onFetchSucceeded(final StreamWindow window, final Response response) {
    NPLog.d("Stream fetched");

    FeedResponse feedResp = null;
    try {
      // A parse failure goes through onFetchFailed, so the window's listeners and flag are
      // released the same way as on a network failure.
      feedResp = response.parse(FeedResponse.class);
    } catch (ParseException e) {
      NPLog.e("Stream fetch failed to parse response with error: " + e.getMessage());
      onFetchFailed(window, e);
      return;
    }

    ArrayList<StreamListener> listeners = null;
    int added = 0;
    synchronized (this) {
      switch (window) {
        case PRESENT:
          listeners = presentListeners;
          presentListeners = null;
          stale = false;
          presentInFlight = false;
          // Present replaces posts and cursor outright, even with null values from the response.
          posts = feedResp.getPosts();
          cursor = feedResp.getPosition();
          break;

        case FUTURE:
          listeners = futureListeners;
          futureListeners = null;
          stale = false;
          futureInFlight = false;
          // Future prepends: with posts [A, B] and a response of [X], posts becomes [X, A, B] in a
          // new list. A null post list leaves posts and cursor unchanged.
          if (feedResp.getPosts() != null) {
            if (posts != null) {
              final ArrayList<StreamPost> newPosts = new ArrayList<StreamPost>();
              newPosts.addAll(feedResp.getPosts());
              newPosts.addAll(posts);
              posts = newPosts;
            } else {
              posts = feedResp.getPosts();
            }
            cursor = feedResp.getPosition();
          }
          break;

        case PAST:
          listeners = pastListeners;
          pastListeners = null;
          pastInFlight = false;
          // Past appends, so [A, B] plus [Y] gives [A, B, Y]. Unlike the other windows it leaves
          // stale unchanged.
          if (feedResp.getPosts() != null) {
            if (posts != null) {
              final ArrayList<StreamPost> newPosts = new ArrayList<StreamPost>();
              newPosts.addAll(posts);
              newPosts.addAll(feedResp.getPosts());
              posts = newPosts;
              cursor = feedResp.getPosition();
            } else {
              posts = feedResp.getPosts();
              cursor = feedResp.getPosition();
            }
          }
          break;
      }

      refreshInterval = feedResp.getSettings().getAutoRefreshInterval();
      // Counts only the posts in this response, not the merged list, which is 1 in the examples
      // above.
      added = feedResp.getPosts() != null ? feedResp.getPosts().size() : 0;
    }

    // Runs outside the lock after the flag is cleared, so a listener that starts a new request for
    // this window triggers a fresh fetch.
    if (listeners != null) {
      for (final StreamListener listener : listeners) {
        listener.onLoaded(added);
      }
    }

    for (final StreamObserver observer : getObservers()) {
      observer.onUpdated();
    }
  }

  protected final void onFetchFailed(final StreamWindow window, Throwable error) {
    NPLog.e("Stream fetch failed with error: " + error.getMessage());
    ArrayList<StreamListener> listeners = null;
    synchronized (this) {
      switch (window) {
        case PRESENT:
          listeners = presentListeners;
          presentListeners = null;
          presentInFlight = false;
          break;

        case FUTURE:
          listeners = futureListeners;
          futureListeners = null;
          futureInFlight = false;
          break;

        case PAST:
          listeners = pastListeners;
          pastListeners = null;
          pastInFlight = false;
          break;
      }
    }

    if (listeners != null) {
      for (final StreamListener listener : listeners) {
        listener.onFailed(error);
      }
    }
  }

  public final List<StreamPost> getPosts() {
    return posts;
  }

  public final int getRefreshInterval() {
    return refreshInterval;
  }

  /**
   * Only flags and notifies the observers; no load is started here.
   */
  public final void markStale() {
    stale = true;
    for (final StreamObserver observer : getObservers()) {
      observer.onStale();
    }
  }

  /**
   * Works at the listener level only: in-flight flags clear and waiting listeners get
   * onFailed(null), and nothing here reaches the fetch in progress.
   */
  public final void cancel() {
    ArrayList<StreamListener> listeners = null;
    synchronized (this) {
      if (presentInFlight) {
        presentInFlight = false;
        listeners = presentListeners;
        presentListeners = null;
      }
    }
    if (listeners != null) {
      for (final StreamListener listener : listeners) {
        listener.onFailed(null);
      }
    }

    flushFutureListeners();
    flushPastListeners();
  }

  /**
   * Shared by requestPresent and cancel, and it does nothing unless a future fetch is in flight.
   */
  private void flushFutureListeners() {
    ArrayList<StreamListener> listeners = null;
    synchronized (this) {
      if (futureInFlight) {
        futureInFlight = false;
        listeners = futureListeners;
        futureListeners = null;
      }
    }
    if (listeners != null) {
      for (final StreamListener listener : listeners) {
        listener.onFailed(null);
      }
    }
  }

  private void flushPastListeners() {
    ArrayList<StreamListener> listeners = null;
    synchronized (this) {
      if (pastInFlight) {
        pastInFlight = false;
        listeners = pastListeners;
        pastListeners = null;
      }
    }
    if (listeners != null) {
      for (final StreamListener listener : listeners) {
        listener.onFailed(null);
      }
    }
  }

  /**
   * Clears posts and cursor so the next fetch is sent with a null cursor. Flags, listeners and
   * refreshInterval are left as they are.
   */
  public final void reset() {
    synchronized (this) {
      posts = null;
      cursor = null;
    }

    for (final StreamObserver observer : getObservers()) {
      observer.onReset();
    }
  }
}
