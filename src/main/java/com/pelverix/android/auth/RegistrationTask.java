/*
 * Runs on AuthManager's scheduler after the retry delay. It clears retryTask, then retries
 * device/awake through register(null).
 */
package com.pelverix.android.auth;

import java.util.concurrent.Callable;

final class RegistrationTask implements Callable<Object> {

    final AuthManager auth;

    RegistrationTask(final AuthManager auth) {
        this.auth = auth;
    }

    public final Object call() {
        synchronized (auth) {
            auth.retryTask = null;
        }
        auth.register(null);
        return null;
    }
}
