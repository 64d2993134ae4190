/*
 * Part of the game server stand-in: the profile update of the name-and-photo step after sign-up.
 */
package com.pelverix.standin;

import java.util.Base64;

public final class SignUpRoutes {

    public SignUpRoutes(GameServer server) {
        server.route("user/profile/update", new ProfileUpdateRoute(server));
    }

    /**
     * Saves the name, and the photo when one is sent, to the calling player. The photo (a PNG in
     * base 64) is kept by the server, and the address it is served at becomes his picture URL.
     */
    static final class ProfileUpdateRoute implements GameServer.Route {
        final GameServer server;

        ProfileUpdateRoute(GameServer server) {
            this.server = server;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            String name = call.string("name");
            if (name == null || name.trim().length() == 0)
                throw new GameServer.ApiError(400, "Missing name", null);
            player.name = name.trim();
            String photo = call.string("photo");
            if (photo != null)
                player.pictureUrl = server.keep(Base64.getDecoder().decode(photo));
            return AuthRoutes.reply("userId", player.id, "name", player.name, "pictureUrl", player.pictureUrl);
        }
    }
}
