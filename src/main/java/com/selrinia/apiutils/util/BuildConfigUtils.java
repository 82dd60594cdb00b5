/*
 * The answer comes from the installed app's FLAG_DEBUGGABLE bit, not from a generated BuildConfig,
 * and finding the application depends on AppContextHolder.
 */
package com.selrinia.apiutils.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Build type of the running app, read from its debuggable flag.
 */
public class BuildConfigUtils {

    public static boolean isDebug() {
        Application app = AppContextHolder.getInstance().getApplication();
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isReleaseBuild() {
        return !isDebug();
    }
}
