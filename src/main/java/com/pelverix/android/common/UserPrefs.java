/*
 * Keeps the user's ids, session token, sign-in method, Facebook token and two share-moments
 * counters in one app-private SharedPreferences file, one key per value. initialize() must run
 * before the instance is used, and each call replaces the instance. Every setter writes with
 * apply(), which updates the in-memory values at once and saves to disk in the background.
 */
package com.pelverix.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's persisted settings and credentials. getInstance() is null until initialize() runs.
 */
public final class UserPrefs {

    private static final String PREFS_NAME = "com.pelverix.android.user";
    private static final String KEY_LOCAL_DEVICE_ID = "localDeviceId";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SESSION_TOKEN = "sessionToken";
    private static final String KEY_AUTH_TYPE = "authType";
    private static final String KEY_SIGNED_IN = "signedIn";
    private static final String KEY_FACEBOOK_TOKEN = "facebookToken";
    private static final String KEY_SHARE_MOMENTS_SHOWN_COUNT = "shareMomentsShownCount";
    private static final String KEY_GAMES_SINCE_SHARE_MOMENTS = "gamesSinceShareMoments";

    private static UserPrefs instance = null;

    private final SharedPreferences prefs;

    private UserPrefs(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        instance = new UserPrefs(context);
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    private void putString(String key, String value) {
        // Each call opens its own editor, so every setter saves on its own; putting a null value
        // removes the key, and the getter then returns its default.
        prefs.edit().putString(key, value).apply();
    }

    public String getLocalDeviceId() {
        return prefs.getString(KEY_LOCAL_DEVICE_ID, null);
    }

    public void setLocalDeviceId(String localDeviceId) {
        putString(KEY_LOCAL_DEVICE_ID, localDeviceId);
    }

    public String getDeviceId() {
        return prefs.getString(KEY_DEVICE_ID, null);
    }

    public void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getSessionToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public void setSessionToken(String sessionToken) {
        putString(KEY_SESSION_TOKEN, sessionToken);
    }

    public AuthType getAuthType() {
        // A missing key or an unrecognized stored name gives null through fromName.
        return AuthType.fromName(prefs.getString(KEY_AUTH_TYPE, ""));
    }

    public void setAuthType(AuthType authType) {
        // A null type removes the key, so getAuthType returns null afterwards.
        putString(KEY_AUTH_TYPE, authType == null ? null : authType.getName());
    }

    public boolean isSignedIn() {
        // False until setSignedIn has stored a value.
        return prefs.getBoolean(KEY_SIGNED_IN, false);
    }

    public void setSignedIn(boolean signedIn) {
        prefs.edit().putBoolean(KEY_SIGNED_IN, signedIn).apply();
    }

    public String getFacebookToken() {
        return prefs.getString(KEY_FACEBOOK_TOKEN, null);
    }

    public void setFacebookToken(String facebookToken) {
        putString(KEY_FACEBOOK_TOKEN, facebookToken);
    }

    public int getShareMomentsShownCount() {
        // 0 until first set; the value is stored as given, with no range check.
        return prefs.getInt(KEY_SHARE_MOMENTS_SHOWN_COUNT, 0);
    }

    public void setShareMomentsShownCount(int count) {
        prefs.edit().putInt(KEY_SHARE_MOMENTS_SHOWN_COUNT, count).apply();
    }

    public int getGamesSinceShareMoments() {
        // 0 until first set; the caller does the counting, since this only stores the number it is
        // given.
        return prefs.getInt(KEY_GAMES_SINCE_SHARE_MOMENTS, 0);
    }

    public void setGamesSinceShareMoments(int count) {
        prefs.edit().putInt(KEY_GAMES_SINCE_SHARE_MOMENTS, count).apply();
    }
}
