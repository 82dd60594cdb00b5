package com.mia.commons;

import android.app.Application;

public class CommonsInitializer {

    public static void init(Application application) {
        ContextHolder.setContext(application.getApplicationContext());
    }
}
