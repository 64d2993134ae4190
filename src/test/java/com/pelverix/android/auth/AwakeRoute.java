package com.pelverix.android.auth;

import com.pelverix.standin.AuthRoutes;
import com.pelverix.standin.GameServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * device/awake for a test: records each call, then fails with the given description (may be
 * empty) or, with none, answers as the stand-in does from a clock 100 s ahead.
 */
final class AwakeRoute implements GameServer.Route {

    static final long SKEW = 100;

    final String failure;
    final List<Long> times = Collections.synchronizedList(new ArrayList<Long>());
    volatile String advertisingId;

    AwakeRoute(String failure) {
        this.failure = failure;
    }

    @SuppressWarnings("unchecked")
    public Object handle(GameServer.Call call) throws GameServer.ApiError {
        times.add(System.currentTimeMillis());
        advertisingId = call.string("advertisingId");
        if (failure != null)
            throw new GameServer.ApiError(500, failure, null);
        Map<String, Object> reply = (Map<String, Object>) new AuthRoutes.DeviceAwakeRoute().handle(call);
        reply.put("currentTime", (Long) reply.get("currentTime") + SKEW);
        return reply;
    }
}
