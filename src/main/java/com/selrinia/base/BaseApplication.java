/*
 * Records itself in a static field on creation and starts AppMonitor only in debug builds.
 * getInstance falls back to AppContextHolder's application while that field is still null.
 */
package com.selrinia.base;

import android.app.Application;

import com.selrinia.apiutils.util.AppContextHolder;
import com.selrinia.apiutils.util.AppMonitor;
import com.selrinia.apiutils.util.BuildConfigUtils;

public class BaseApplication extends Application {

    public static Application getInstance() {
        if (null != instance) {
            return instance;
        }
        return AppContextHolder.getInstance().getApplication();
    }

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (BuildConfigUtils.isDebug()) {
            AppMonitor.getInstance().init(this);
        }


    }

}
