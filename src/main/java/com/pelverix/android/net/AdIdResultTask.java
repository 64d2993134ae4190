package com.pelverix.android.net;

import java.util.concurrent.Callable;

/**
 * Hands the advertising id to its callback on the executor it runs on.
 */
final class AdIdResultTask implements Callable<Void> {

    final AdvertisingIds.Callback callback;
    final String id;

    AdIdResultTask(final AdvertisingIds.Callback callback, final String id) {
        this.callback = callback;
        this.id = id;
    }

    @Override
    public final Void call() {
        callback.onResult(id);
        return null;
    }
}
