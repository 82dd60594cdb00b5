/*
 * A singleton over the app_monitor SharedPreferences file. prefs() fills in the application lazily
 * from AppContextHolder and keeps it, and every read and write goes through prefs(). Writes use
 * apply(), so they reach memory at once and disk asynchronously.
 */
package com.selrinia.apiutils.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent store for debug and channel values. init() only fixes the application early;
 * without it the running application is found on first use.
 */
public class AppMonitor {

    private static final AppMonitor INSTANCE = new AppMonitor();

    private Application application;

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    private SharedPreferences prefs() {
        if (application == null) {
            application = AppContextHolder.getInstance().getApplication();
        }
        return application.getSharedPreferences("app_monitor", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives the empty string, never null.
        return prefs().getString(key, "");
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void clear() {
        // Removes every key in app_monitor, not just one.
        prefs().edit().clear().apply();
    }
}
