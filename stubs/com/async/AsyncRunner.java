/*
 * Stand-in for the async task library the SDK links: runs work on a background pool and hands
 * results to the main thread, over java.util.concurrent and a main-looper Handler.
 */
package com.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AsyncRunner {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * Runs tasks on the main thread.
     */
    public static final Executor CALLBACK_EXECUTOR = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable task) {
            handler.post(task);
        }
    };

    public static <T> Future<T> runAsync(Callable<T> task) {
        return BACKGROUND.submit(task);
    }

    public static void run(final Callable<?> task, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
