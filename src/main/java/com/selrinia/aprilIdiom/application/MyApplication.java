/*
 * Sets up the process at start. It stores the Application in a static field and initialises
 * display metrics, shared helpers, toasts and prefs. In release builds it also adds log reporting
 * and, once the protocol is accepted, the third-party SDKs through SdkInitializer. Last, it
 * registers lifecycle callbacks that keep a soft reference to the most recently resumed activity.
 */
package com.selrinia.aprilIdiom.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.toast.ToastUtils;
import com.mia.commons.CommonsInitializer;
import com.selrinia.apiutils.util.BuildConfigUtils;
import com.selrinia.aprilIdiom.prefs.PermissionPrefs;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.util.DisplayUtil;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.base.BaseApplication;

import java.lang.ref.SoftReference;

public class MyApplication extends BaseApplication {

    /**
     * Holds this instance from onCreate on; getApp() returns null before that assignment.
     */
    private static Application application;

    /**
     * Soft reference so a tracked activity can still be garbage-collected; null while no resumed
     * activity is tracked.
     */
    private static SoftReference<Activity> topActivity;


    public static Application getApp() {
        return application;
    }

    /**
     * Of the six callbacks only resumed and stopped have bodies, so the reference follows the
     * foreground activity as the user switches between screens.
     */
    private void registerTopActivityTracker() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Each resume replaces the reference: if A resumes and then B resumes, topActivity
                // points at B even before A stops.
                topActivity = new SoftReference<>(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Only the tracked activity clears it; a newer one may already have resumed.
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = null;
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because SdkInitializer reads it through getApp() during the calls below.
        application = this;
        DisplayUtil.initScreenMetrics();

        CommonsInitializer.init(application);

        ToastUtils.init(this);

        // Runs before the release branch below, which queries PermissionPrefs.
        PrefsUtil.initPrefs(application);

        if (BuildConfigUtils.isReleaseBuild()) {
            ReportHelper.initReport(this);
            // Third-party SDKs start here only once the protocol is accepted; reporting and
            // CommonsInitializer run in release regardless.
            if (PermissionPrefs.isProtocolAccepted()) {
                SdkInitializer.getInstance().initAllSdks();
            }
            CommonsInitializer.init(application);
        }

        registerTopActivityTracker();

    }


}
