package com.pelverix.standin;

/** Counts the calls to one of a server's routes, which still answers them. */
public final class CountingRoute implements GameServer.Route {
    final GameServer.Route route;
    public volatile int calls;

    CountingRoute(GameServer.Route route) {
        this.route = route;
    }

    public static CountingRoute wrap(GameServer server, String path) {
        CountingRoute counter = new CountingRoute(server.routes.get(path));
        server.route(path, counter);
        return counter;
    }

    @Override
    public Object handle(GameServer.Call call) throws GameServer.ApiError {
        calls++;
        return route.handle(call);
    }
}
