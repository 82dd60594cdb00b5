/*
 * Finds the Application by calling the hidden ActivityThread.currentApplication method through
 * reflection, and gives null on any failure. startActivity uses that result directly, so it throws
 * NullPointerException when no application was found.
 */
package com.selrinia.apiutils.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;

/**
 * Finds the running Application without being handed it, so library code can reach it before
 * the app's own holders are set.
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    @SuppressLint("PrivateApi")
    public Application getApplication() {
        try {
            // currentApplication is static, hence the null receiver. The lookup runs again on
            // every call, since nothing is cached.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts from the application context, so the intent is given a new task.
     */
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        INSTANCE.getApplication().startActivity(intent);
    }
}
