/*
 * Stand-in for the game server's ad server and its sharing of moments: ad campaigns kept in memory,
 * each offered to a player until he has seen it as many times as its cap; impressions recorded as
 * they are reported; a shared moment (a PNG) kept by the server and put in the player's stream
 * through StreamRoutes.
 */
package com.pelverix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class AdsRoutes {

    static final String LIST = "ads/list";
    static final String IMPRESSIONS = "ads/impressions";
    static final String SHARE_MOMENT = "stream/share/moment";

    /** One ad campaign. */
    public static final class Campaign {
        public final String adId;
        public final String title;
        public final String description;
        /** How many impressions a player may have of it. */
        public final int cap;

        public Campaign(String adId, String title, String description, int cap) {
            this.adId = adId;
            this.title = title;
            this.description = description;
            this.cap = cap;
        }
    }

    /** One reported impression. */
    public static final class Impression {
        public final String viewer;
        public final String adId;
        public final String context;
        public final String placement;

        Impression(String viewer, String adId, String context, String placement) {
            this.viewer = viewer;
            this.adId = adId;
            this.context = context;
            this.placement = placement;
        }
    }

    public final List<Campaign> campaigns = new ArrayList<Campaign>();
    public final List<Impression> impressions = new ArrayList<Impression>();

    public AdsRoutes(GameServer server) {
        server.route(LIST, new ListRoute(this));
        server.route(IMPRESSIONS, new ImpressionsRoute(this));
        server.route(SHARE_MOMENT, new ShareMomentRoute(server));
    }

    /** The ads of a server whose constructor made them. */
    public static AdsRoutes of(GameServer server) {
        return ((ListRoute) server.routes.get(LIST)).ads;
    }

    /** Who is asking: the player, else the device. */
    static String viewer(GameServer.Call call) {
        GameServer.Player player = call.player();
        return player != null ? player.id : call.deviceId;
    }

    int seen(String viewer, String adId) {
        int count = 0;
        for (Impression impression : impressions)
            if (impression.viewer.equals(viewer) && impression.adId.equals(adId))
                count++;
        return count;
    }

    /** Answers {ads: [...]}: every campaign the viewer has seen fewer times than its cap. */
    static final class ListRoute implements GameServer.Route {
        final AdsRoutes ads;

        ListRoute(AdsRoutes ads) {
            this.ads = ads;
        }

        @Override
        public Object handle(GameServer.Call call) {
            String viewer = viewer(call);
            JsonArray list = new JsonArray();
            for (Campaign campaign : ads.campaigns) {
                if (ads.seen(viewer, campaign.adId) < campaign.cap) {
                    JsonObject ad = new JsonObject();
                    ad.addProperty("adId", campaign.adId);
                    ad.addProperty("title", campaign.title);
                    ad.addProperty("description", campaign.description);
                    list.add(ad);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("ads", list);
            return answer;
        }
    }

    /** Body: adIds, context, placement. Answers {recorded: n}. */
    static final class ImpressionsRoute implements GameServer.Route {
        final AdsRoutes ads;

        ImpressionsRoute(AdsRoutes ads) {
            this.ads = ads;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            if (!call.body.has("adIds"))
                throw new GameServer.ApiError(400, "No ads", null);
            String viewer = viewer(call);
            int recorded = 0;
            for (JsonElement adId : call.body.getAsJsonArray("adIds")) {
                ads.impressions.add(new Impression(viewer, adId.getAsString(), call.string("context"), call.string("placement")));
                recorded++;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("recorded", recorded);
            return answer;
        }
    }

    /** Body: image, a PNG in base 64. Its address is the content of a post in the player's stream. */
    static final class ShareMomentRoute implements GameServer.Route {
        static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};
        final GameServer server;

        ShareMomentRoute(GameServer server) {
            this.server = server;
        }

        @Override
        public Object handle(GameServer.Call call) throws GameServer.ApiError {
            GameServer.Player player = call.requirePlayer();
            String image = call.string("image");
            byte[] png = image == null ? new byte[0] : Base64.getDecoder().decode(image);
            for (int i = 0; i < PNG_SIGNATURE.length; i++)
                if (png.length < PNG_SIGNATURE.length || png[i] != PNG_SIGNATURE[i])
                    throw new GameServer.ApiError(400, "Not a PNG image", null);
            JsonObject post = StreamRoutes.byPlayer(player, new JsonObject());
            post.addProperty("contentUrl", server.keep(png));
            return StreamRoutes.addPost(server, player.id, post);
        }
    }
}
