/*
 * Part of the game server stand-in: device/awake and the user account endpoints (register, sign
 * up, sign in by email or Facebook token, sign out, password reset).
 */
package com.pelverix.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class AuthRoutes {

    /** Error code of a sign up with an email that already has an account. */
    public static final int EMAIL_TAKEN = 1;
    /** Error code of a sign in with an unknown email or a wrong password. */
    public static final int WRONG_CREDENTIALS = 2;

    public static void register(GameServer server) {
        server.route("device/awake", new DeviceAwakeRoute());
        server.route("user/register", new RegisterRoute(server));
        server.route("user/signup", new SignUpRoute(server));
        server.route("user/signin", new SignInRoute(server));
        server.route("user/signin/facebook", new FacebookSignInRoute(server));
        server.route("user/signout", new SignOutRoute(server));
        server.route("user/password/reset", new PasswordResetRoute(server));
    }

    static Map<String, Object> reply(Object... keysAndValues) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            reply.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return reply;
    }

    static GameServer.Player playerByEmail(GameServer server, String email) {
        for (GameServer.Player player : server.players.values())
            if (email != null && email.equalsIgnoreCase(player.email))
                return player;
        return null;
    }

    /** Gives each device (by its own id) a server device id, with the server's clock. */
    public static final class DeviceAwakeRoute implements GameServer.Route {
        /** GPUs that the game should not record on. */
        public static final String GPU_BLACKLIST = "Adreno (TM) 200,PowerVR SGX 530";

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            String localDeviceId = call.string("localDeviceId");
            if (localDeviceId == null)
                throw new GameServer.ApiError(400, "Missing device id", null);
            String deviceId = UUID.nameUUIDFromBytes(("device:" + localDeviceId).getBytes()).toString();
            return reply("deviceId", deviceId,
                    "currentTime", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
                    "gpuBlacklist", GPU_BLACKLIST,
                    "performAutoRegister", 1);
        }
    }

    /** Makes a guest player for the calling device. */
    static final class RegisterRoute implements GameServer.Route {
        final GameServer server;

        RegisterRoute(GameServer server) {
            this.server = server;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            if (call.deviceId == null)
                throw new GameServer.ApiError(400, "Unknown device", null);
            GameServer.Player player = server.newPlayer();
            return reply("userId", player.id, "sessionToken", server.newSession(player));
        }
    }

    /** The caller's guest player becomes an account with this email; its session stays valid. */
    static final class SignUpRoute implements GameServer.Route {
        final GameServer server;

        SignUpRoute(GameServer server) {
            this.server = server;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            String email = call.string("email");
            if (playerByEmail(server, email) != null)
                throw new GameServer.ApiError(400, "This email is already taken", EMAIL_TAKEN);
            player.email = email;
            player.password = call.string("password");
            return reply("userId", player.id, "sessionToken", call.sessionToken);
        }
    }

    static final class SignInRoute implements GameServer.Route {
        final GameServer server;

        SignInRoute(GameServer server) {
            this.server = server;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = playerByEmail(server, call.string("email"));
            if (player == null || player.password == null || !player.password.equals(call.string("password")))
                throw new GameServer.ApiError(400, "Wrong email or password", WRONG_CREDENTIALS);
            return reply("userId", player.id, "sessionToken", server.newSession(player));
        }
    }

    /** One player per Facebook token. */
    static final class FacebookSignInRoute implements GameServer.Route {
        final GameServer server;

        FacebookSignInRoute(GameServer server) {
            this.server = server;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            String token = call.string("facebookToken");
            if (token == null)
                throw new GameServer.ApiError(400, "Missing Facebook token", null);
            GameServer.Player found = null;
            for (GameServer.Player player : server.players.values())
                if (token.equals(player.facebookToken))
                    found = player;
            if (found == null) {
                found = server.newPlayer();
                found.facebookToken = token;
            }
            return reply("userId", found.id, "sessionToken", server.newSession(found));
        }
    }

    static final class SignOutRoute implements GameServer.Route {
        final GameServer server;

        SignOutRoute(GameServer server) {
            this.server = server;
        }

        @Override
        public Object handle(GameServer.Call call) {
            if (call.sessionToken != null)
                server.sessions.remove(call.sessionToken);
            return reply();
        }
    }

    static final class PasswordResetRoute implements GameServer.Route {
        final GameServer server;

        PasswordResetRoute(GameServer server) {
            this.server = server;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            if (playerByEmail(server, call.string("email")) == null)
                throw new GameServer.ApiError(400, "No account uses this email", null);
            return reply();
        }
    }
}
