package com.pelverix.android.net;

/**
 * The result of one server request, called on the main thread.
 */
public abstract class ResponseCallback {

    public abstract void onSuccess(Response response);

    /**
     * @param description the server's error description, or null
     * @param errorCode the server's error code, or null
     */
    public abstract void onFailure(Throwable error, String description, Integer errorCode);

    /**
     * The server refused the session. Reported as any other failure unless overridden.
     */
    public void onAuthorizationFailure(Throwable error, String description, Integer errorCode) {
        onFailure(error, description, errorCode);
    }
}
