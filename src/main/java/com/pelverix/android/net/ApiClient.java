package com.pelverix.android.net;

import com.async.AsyncRunner;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.DeviceInfo;
import com.pelverix.android.gamestream.LoadTrigger;
import com.pelverix.android.gamestream.StreamWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's calls to the game server. Each call POSTs a JSON object to the server address set with
 * {@link #setServerAddress(String)}, off the main thread, and answers its callback on the main
 * thread.
 */
public final class ApiClient {

    private static final ApiClient instance = new ApiClient();

    private volatile String serverAddress = null;

    /** One thread at most, kept while there is work, for {@link #postInOrder}. */
    private final ThreadPoolExecutor inOrder = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * The setting that points the SDK at its server, e.g. "http://127.0.0.1:8080".
     */
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Sends one request. The device id and session token stored in UserPrefs go with it.
     */
    public void post(String path, Map<String, Object> params, ResponseCallback callback) {
        AsyncRunner.runAsync(new ApiRequest(serverAddress, path, params, callback));
    }

    /**
     * Sends one request after the ones sent before it this way have been answered, so that the
     * tournament calls reach the server in the order the game made them.
     */
    private void postInOrder(String path, Map<String, Object> params, ResponseCallback callback) {
        AsyncRunner.run(new ApiRequest(serverAddress, path, params, callback), inOrder);
    }

    static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    /**
     * Sends the advertising id that AdvertisingIds gives, with the device's own id.
     */
    public void deviceAwake(ResponseCallback callback) {
        AdvertisingIds.fetchAdvertisingId(AppContext.getInstance().getContext(), new DeviceAwakeRequest(this, DeviceInfo.getDeviceId(), callback));
    }

    public void registerUser(ResponseCallback callback) {
        post("user/register", params(), callback);
    }

    public void signIn(String email, String password, ResponseCallback callback) {
        post("user/signin", params("email", email, "password", password), callback);
    }

    public void signUp(String email, String password, ResponseCallback callback) {
        post("user/signup", params("email", email, "password", password), callback);
    }

    public void signInWithFacebook(String facebookToken, ResponseCallback callback) {
        post("user/signin/facebook", params("facebookToken", facebookToken), callback);
    }

    public void signOut(ResponseCallback callback) {
        post("user/signout", params(), callback);
    }

    public void resetPassword(String email, ResponseCallback callback) {
        post("user/password/reset", params("email", email), callback);
    }

    /**
     * Fetches one window of a stream; the cursor is the position the last fetch returned, or null.
     */
    public void fetchStream(String streamId, LoadTrigger trigger, StreamWindow window, String cursor, ResponseCallback callback) {
        post("stream/fetch", params("streamId", streamId, "trigger", trigger.getValue(), "window", window.getValue(), "cursor", cursor), callback);
    }

    public void loadAds(ResponseCallback callback) {
        post("ads/list", params(), callback);
    }

    public void reportAdImpressions(java.util.List<String> adIds, String clickContext, String placement, ResponseCallback callback) {
        post("ads/impressions", params("adIds", adIds, "context", clickContext, "placement", placement), callback);
    }

    /**
     * Adds a post the player wrote to his stream.
     */
    public void postToStream(String text, ResponseCallback callback) {
        post("stream/post", params("text", text), callback);
    }

    /**
     * Adds a captured moment, a PNG given in base 64, to the player's stream.
     */
    public void shareMoment(String pngBase64, ResponseCallback callback) {
        post("stream/share/moment", params("image", pngBase64), callback);
    }

    /**
     * Saves the name and, when not null, the photo (a PNG in base 64) to the player's profile.
     */
    public void updateProfile(String name, String photoBase64, ResponseCallback callback) {
        post("user/profile/update", params("name", name, "photo", photoBase64), callback);
    }

    /**
     * Likes or unlikes a post as the signed-in player.
     */
    public void likePost(String postId, boolean liked, ResponseCallback callback) {
        post("stream/post/like", params("postId", postId, "liked", liked), callback);
    }

    /**
     * Fetches a post with its game.
     */
    public void fetchPostDetails(String postId, ResponseCallback callback) {
        post("stream/post/details", params("postId", postId), callback);
    }

    /**
     * Asks where to download the game a post or an ad promotes.
     */
    public void requestDownload(String adId, String postId, String clickContext, ResponseCallback callback) {
        post("ads/download", params("adId", adId, "postId", postId, "context", clickContext), callback);
    }

    /**
     * Starts a tournament game: joins the challenge, or makes a new one when challengeId is null.
     */
    public void startTournament(String challengeId, int tournamentId, java.util.List<String> invitedPlayerIds, ResponseCallback callback) {
        post("tournament/start", params("challengeId", challengeId, "tournamentId", tournamentId, "invitedPlayerIds", invitedPlayerIds), callback);
    }

    /**
     * Polls the tournament: the players, messages and synchronized events.
     */
    public void fetchTournamentPulse(String tournamentUuid, ResponseCallback callback) {
        post("tournament/pulse", params("tournamentUuid", tournamentUuid), callback);
    }

    public void reportTournamentScore(String tournamentUuid, int score, ResponseCallback callback) {
        postInOrder("tournament/score", params("tournamentUuid", tournamentUuid, "score", score), callback);
    }

    /**
     * Sends bytes (in base 64) to the other players of the tournament.
     */
    public void pushTournamentMessage(String tournamentUuid, String data, boolean reliable, ResponseCallback callback) {
        postInOrder("tournament/message", params("tournamentUuid", tournamentUuid, "data", data, "reliable", reliable), callback);
    }

    public void registerSynchronizedEvent(String tournamentUuid, String eventName, ResponseCallback callback) {
        postInOrder("tournament/sync", params("tournamentUuid", tournamentUuid, "name", eventName), callback);
    }

    public void endTournament(String tournamentUuid, int score, ResponseCallback callback) {
        postInOrder("tournament/end", params("tournamentUuid", tournamentUuid, "score", score), callback);
    }

    public void forfeitTournament(String tournamentUuid, ResponseCallback callback) {
        postInOrder("tournament/forfeit", params("tournamentUuid", tournamentUuid), callback);
    }

    public void fetchProfile(ResponseCallback callback) {
        post("profile/get", params(), callback);
    }

    public void fetchChallenges(ResponseCallback callback) {
        post("challenges/list", params(), callback);
    }

    public void removeChallenge(String challengeId, ResponseCallback callback) {
        post("challenges/remove", params("challengeId", challengeId), callback);
    }
}
