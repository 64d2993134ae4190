/*
 * Bridges one ApiClient request back to the ApiStreamLoader that issued it, remembering the window
 * so the reply releases that window's listeners.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.Response;
import com.pelverix.android.net.ResponseCallback;

final class FetchCallback extends ResponseCallback {
  final ApiStreamLoader owner;
  final StreamWindow window;

  FetchCallback(ApiStreamLoader owner, StreamWindow window) {
    this.owner = owner;
    this.window = window;
  }

  @Override
  public final void onSuccess(Response response) {
    owner.onFetchSucceeded(window, response);
  }

  @Override
  public final void onFailure(Throwable e, String message, Integer statusCode) {
    // The message and status code are dropped, and only the throwable reaches the loader.
    owner.onFetchFailed(window, e);
  }
}
