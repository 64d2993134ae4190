/*
 * Holds one server reply, parsed into a JSONObject when built, so a body that is not a JSON object
 * fails there with JSONException; the readers take single fields, and parse maps the raw body
 * through Gson.
 */
package com.pelverix.android.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: one JSON object.
 */
public final class Response {

    private final String body;
    private final JSONObject json;

    Response(String body) throws JSONException {
        this.body = body;
        this.json = new JSONObject(body);
    }

    public String optString(String key, String defaultValue) {
        // An absent key and a JSON null both give defaultValue, not the text null.
        return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }

    public int optInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public long optLong(String key) {
        return json.optLong(key);
    }

    public String getString(String key) throws ParseException {
        // An absent field and a JSON null field both raise a ParseException.
        if (json.isNull(key))
            throw new ParseException("Missing " + key);
        return json.optString(key);
    }

    /**
     * Reads the whole reply into a Gson model.
     */
    public <T> T parse(Class<T> type) throws ParseException {
        try {
            return new Gson().fromJson(body, type);
        } catch (JsonSyntaxException e) {
            throw new ParseException(e.getMessage());
        }
    }
}
