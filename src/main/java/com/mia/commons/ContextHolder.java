/*
 * Static holder of one Context. getContext returns null until CommonsInitializer.init has stored
 * it.
 */
package com.mia.commons;

import android.content.Context;

/**
 * The application context for code that has none at hand; set by CommonsInitializer.
 */
public class ContextHolder {

    private static Context context;

    /**
     * This is package-private, so only com.mia.commons classes can set it.
     */
    static void setContext(Context context) {
        ContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
