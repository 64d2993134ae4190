/*
 * Collects each StreamListener and StreamObserver callback as a short string in the events list,
 * in call order, so a test can compare the whole sequence with one list equality.
 */
package com.pelverix.android.gamestream;

import java.util.ArrayList;
import java.util.List;

/** Writes down every listener and observer call a StreamLoader makes, in order. */
final class RecordingListener implements StreamLoader.StreamListener, StreamLoader.StreamObserver {
  final List<String> events = new ArrayList<String>();

  @Override
  public void onLoaded(int newPosts) {
    events.add("loaded " + newPosts);
  }

  @Override
  public void onFailed(Throwable error) {
    // Keeps only the error's simple class name, so a null error is written as "failed null".
    events.add("failed " + (error == null ? null : error.getClass().getSimpleName()));
  }

  @Override
  public void onUpdated() {
    events.add("updated");
  }

  @Override
  public void onReset() {
    events.add("reset");
  }

  @Override
  public void onStale() {
    events.add("stale");
  }
}
