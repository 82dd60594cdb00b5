/*
 * Sets up the commons package at app start: it stores the application context for ContextHolder,
 * then initializes Fresco.
 */
package com.mia.commons;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class CommonsInitializer {

    public static void init(Application application) {
        ContextHolder.setContext(application.getApplicationContext());
        Fresco.initialize(application);
    }
}
