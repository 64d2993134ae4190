/*
 * Stand-in for the game's server that the SDK talks to: one small HTTP server on 127.0.0.1 that
 * keeps its state in memory, computes each answer from what it was sent and serves the pictures
 * players upload. Each part of the API lives in its own *Routes class, registered in the
 * constructor.
 */
package com.pelverix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GameServer {

    /** One endpoint: computes the reply object (turned into JSON) from the call. */
    public interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** An error reply: the HTTP status with the description and code the SDK shows. */
    public static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final Integer code;

        public ApiError(int status, String description, Integer code) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    /** A player account. */
    public static final class Player {
        public final String id;
        public String email;
        public String password;
        public String name;
        public String pictureUrl;
        public String countryCode;
        public String facebookToken;

        Player(String id) {
            this.id = id;
        }
    }

    /** One request: its JSON body and who sent it, from which game. */
    public final class Call {
        public final String path;
        public final JsonObject body;
        public final String deviceId;
        public final String sessionToken;
        public final String gameId;

        Call(String path, JsonObject body, String deviceId, String sessionToken, String gameId) {
            this.path = path;
            this.body = body;
            this.deviceId = deviceId;
            this.sessionToken = sessionToken;
            this.gameId = gameId;
        }

        public String string(String key) {
            JsonElement value = body.get(key);
            return (value == null || value.isJsonNull()) ? null : value.getAsString();
        }

        /** The signed-in or registered player, or null. */
        public Player player() {
            String playerId = sessionToken == null ? null : sessions.get(sessionToken);
            return playerId == null ? null : players.get(playerId);
        }

        /** The player, or a 401 reply when the session is unknown. */
        public Player requirePlayer() throws ApiError {
            Player player = player();
            if (player == null)
                throw new ApiError(401, "Not signed in", null);
            return player;
        }
    }

    final Gson gson = new Gson();
    final Map<String, Route> routes = new HashMap<String, Route>();
    /** Players by id, in the order they were made. */
    public final Map<String, Player> players = new LinkedHashMap<String, Player>();
    /** Session token to player id. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** Uploaded pictures (PNG) by the path they are served at. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private HttpServer httpServer;

    public GameServer() {
        AuthRoutes.register(this);
        new StreamRoutes(this);
        new AdsRoutes(this);
        new SignUpRoutes(this);
        new DashboardRoutes(this);
        new PostsRoutes(this);
        new TournamentRoutes(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized Player newPlayer() {
        Player player = new Player(UUID.randomUUID().toString());
        players.put(player.id, player);
        return player;
    }

    public synchronized String newSession(Player player) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, player.id);
        return token;
    }

    /**
     * Keeps an uploaded picture and serves it to any request of an address of its own.
     * @return that address
     */
    public String keep(byte[] png) {
        String path = "uploads/" + UUID.randomUUID() + ".png";
        uploads.put(path, png);
        return getAddress() + "/" + path;
    }

    /**
     * Starts listening on 127.0.0.1 at a free port.
     * @return the server address to give the SDK
     */
    public String start() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/", new Handler());
        httpServer.start();
        return getAddress();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** Answers one request, under the server's lock. */
    synchronized Object answer(Call call) throws ApiError {
        Route route = routes.get(call.path);
        if (route == null)
            throw new ApiError(404, "No such endpoint: " + call.path, null);
        return route.handle(call);
    }

    final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] upload = uploads.get(exchange.getRequestURI().getPath().substring(1));
            if (upload != null) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, upload.length);
                exchange.getResponseBody().write(upload);
                exchange.close();
                return;
            }
            int status = 200;
            String reply;
            try {
                String text = read(exchange.getRequestBody());
                JsonObject body = text.trim().length() == 0 ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                Call call = new Call(exchange.getRequestURI().getPath().substring(1), body,
                        exchange.getRequestHeaders().getFirst("X-Device-Id"),
                        exchange.getRequestHeaders().getFirst("X-Session-Token"),
                        exchange.getRequestHeaders().getFirst("X-Game-Id"));
                Object result = answer(call);
                reply = gson.toJson(result == null ? new JsonObject() : result);
            } catch (ApiError e) {
                status = e.status;
                JsonObject error = new JsonObject();
                error.addProperty("description", e.getMessage());
                if (e.code != null)
                    error.addProperty("code", e.code);
                reply = error.toString();
            } catch (RuntimeException e) {
                status = 500;
                reply = "{}";
            }
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }
}
