package com.pelverix.android.auth;

import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.NextpeerFacebookSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's Facebook side as a test stands it in: one session with one token, every request
 * granted at once. The email permission comes with the first request only if asked for.
 */
final class FakeFacebook implements NextpeerFacebookBridge, NextpeerFacebookSession {

    final String token;
    boolean email;
    boolean destroyed = false;
    final List<String> asked = new ArrayList<String>();

    FakeFacebook(String token, boolean email) {
        this.token = token;
        this.email = email;
    }

    public NextpeerFacebookSession getCurrentSession() {
        return destroyed ? null : this;
    }

    public void requestFacebookSessionWithPermissions(String[] permissions, OnFacebookRequestFinished listener) {
        asked.add(Arrays.toString(permissions));
        listener.onSucess(this);
    }

    public void requestFacebookPermissions(String[] permissions, OnFacebookRequestFinished listener) {
        asked.add(Arrays.toString(permissions));
        email = true;
        listener.onSucess(this);
    }

    public void destroyCurrentFacebookSession() {
        destroyed = true;
    }

    public String getAccessToken() {
        return token;
    }

    public boolean hasEmailPermission() {
        return email;
    }
}
