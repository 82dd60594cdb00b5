/*
 * Runs Task bodies on a shared cached thread pool and creates one main-looper Handler on first
 * use. Task results are discarded, so a task that must update the UI has to post through
 * getMainHandler.
 */
package com.selrinia.apiutils.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background tasks and the main-thread handler.
 */
public class ThreadUtils {

    /**
     * A cached pool creates threads on demand and reuses idle ones, with no cap on concurrent
     * tasks.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static Handler mainHandler;

    public abstract static class Task<T> {
        public abstract T doInBackground() throws Throwable;
    }

    /**
     * Runs the task on a pool thread; whatever it throws, errors included, is logged there.
     */
    public static <T> void execute(Task<T> task) {
        EXECUTOR.execute(() -> {
            try {
                // The returned value is ignored.
                task.doInBackground();
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        });
    }

    /**
     * synchronized, so two threads can't each create their own Handler on first use.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
