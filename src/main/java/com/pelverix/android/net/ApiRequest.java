/*
 * Carries one API call across two threads. call() runs in the background: it performs the HTTP
 * POST, stores either a Response or the error details in fields, then queues itself on the
 * callback executor. There run() reads those fields and picks one callback method.
 */
package com.pelverix.android.net;

import com.async.AsyncRunner;
import com.google.gson.Gson;
import com.pelverix.android.GameHost;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.open.NPLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * One request: the HTTP exchange runs on a background thread (call), the callback on the main
 * thread (run). An error reply's body gives the description and code.
 */
final class ApiRequest implements Callable<Void>, Runnable {

    static final int HTTP_UNAUTHORIZED = 401;

    final String serverAddress;
    final String path;
    final Map<String, Object> params;
    final ResponseCallback callback;

    private Response response = null;
    private Throwable error = null;
    private String description = null;
    private Integer errorCode = null;
    private boolean unauthorized = false;

    ApiRequest(String serverAddress, String path, Map<String, Object> params, ResponseCallback callback) {
        this.serverAddress = serverAddress;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final Void call() {
        try {
            // Without an address the request fails here, and the catch below routes it to
            // onFailure.
            if (serverAddress == null)
                throw new IOException("No server address set");
            HttpURLConnection connection = (HttpURLConnection) new URL(serverAddress + "/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (GameHost.getGameId() != null)
                connection.setRequestProperty("X-Game-Id", GameHost.getGameId());
            UserPrefs prefs = UserPrefs.getInstance();
            // Before UserPrefs is initialized, the request goes out without device or session
            // headers.
            if (prefs != null) {
                if (prefs.getDeviceId() != null)
                    connection.setRequestProperty("X-Device-Id", prefs.getDeviceId());
                if (prefs.getSessionToken() != null)
                    connection.setRequestProperty("X-Session-Token", prefs.getSessionToken());
            }
            OutputStream out = connection.getOutputStream();
            out.write(new Gson().toJson(params).getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Status 400 and above reads the error stream, which can be null; the body is then
            // empty and no description or code is parsed.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            if (status < 400) {
                response = new Response(body);
            } else {
                // Only 401 leads to onAuthorizationFailure; for example, 403 goes to onFailure.
                unauthorized = (status == HTTP_UNAUTHORIZED);
                error = new IOException("HTTP " + status + " for " + path);
                if (body.length() > 0) {
                    // An error body that is not JSON throws here. The catch then replaces error,
                    // description and code stay null, and unauthorized keeps its value.
                    JSONObject json = new JSONObject(body);
                    description = json.isNull("description") ? null : json.optString("description");
                    // The code is boxed, so a missing code is null rather than 0.
                    errorCode = json.has("code") ? Integer.valueOf(json.optInt("code")) : null;
                }
            }
        } catch (Exception e) {
            NPLog.e("Request " + path + " failed: " + e);
            error = e;
        }
        // This is reached after success and after any caught exception, so the callback side runs
        // once.
        AsyncRunner.CALLBACK_EXECUTOR.execute(this);
        return null;
    }

    @Override
    public final void run() {
        // A null callback makes the request fire-and-forget.
        if (callback == null)
            return;
        if (response != null)
            callback.onSuccess(response);
        else if (unauthorized)
            callback.onAuthorizationFailure(error, description, errorCode);
        else
            callback.onFailure(error, description, errorCode);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies the whole body in 4 KB chunks, closes the stream, then decodes the bytes as
        // UTF-8.
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }
}
