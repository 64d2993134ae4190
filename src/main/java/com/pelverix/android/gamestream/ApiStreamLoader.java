/*
 * Supplies the network fetch for a StreamLoader by sending each request to the shared ApiClient
 * with this stream's id, and a FetchCallback routes the reply back.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.ApiClient;

public final class ApiStreamLoader extends StreamLoader {
  private final String streamId;

  public ApiStreamLoader(String streamId) {
    this.streamId = streamId;
  }

  @Override
  protected final void fetch(LoadTrigger trigger, StreamWindow window, String cursor) {
    ApiClient.getInstance().fetchStream(streamId, trigger, window, cursor, new FetchCallback(this, window));
  }
}
