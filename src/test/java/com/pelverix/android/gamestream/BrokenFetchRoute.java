package com.pelverix.android.gamestream;

import com.google.gson.JsonObject;
import com.pelverix.standin.GameServer;

/** Replaces the stand-in's stream fetch: a server error, or a body whose posts are not a list. */
final class BrokenFetchRoute implements GameServer.Route {
  final boolean serverError;

  BrokenFetchRoute(boolean serverError) {
    this.serverError = serverError;
  }

  @Override
  public Object handle(GameServer.Call call) throws GameServer.ApiError {
    if (serverError) {
      throw new GameServer.ApiError(500, "Stream unavailable", null);
    }
    JsonObject body = new JsonObject();
    body.addProperty("posts", "not a list");
    return body;
  }
}
