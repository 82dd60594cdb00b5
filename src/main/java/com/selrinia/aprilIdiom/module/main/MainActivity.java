/*
 * Launch activity that extends GameActivity to run the game page in a web view. On a task-root
 * launch, onCreate builds url from either the saved game address or the AppConstants one, plus
 * platform, channel, an entry marker and the current time. It then registers itself, starts ads,
 * reports the app opening, sets up the JS bridge dispatcher, checks for an upgrade, logs in as
 * guest when anti-addiction is on, and adds the web view. The back key goes to the page through
 * JsBridgeDispatcher. getInstance returns the running activity until finish clears it.
 */
package com.selrinia.aprilIdiom.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.dto.AppUpGradeDto;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.module.game.GameActivity;
import com.selrinia.aprilIdiom.module.splash.SplashActivity;
import com.selrinia.aprilIdiom.net.ApiCallback;
import com.selrinia.aprilIdiom.application.YsdkManager;
import com.selrinia.aprilIdiom.network.logReport.AdReportLogger;
import com.selrinia.aprilIdiom.network.logReport.ReportHelper;
import com.selrinia.aprilIdiom.network.logReport.TrackTypeEnum;
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi;
import com.selrinia.aprilIdiom.util.AppUpdater;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.ActivityUtils;
import com.selrinia.aprilIdiom.util.DeviceUtils;
import com.selrinia.aprilIdiom.util.LocationPermissionHelper;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.TimeUtils;
import com.selrinia.base.AppConstants;
import com.selrinia.base.BaseApplication;
import com.selrinia.datareporter.report.DataReporter;
import com.selrinia.webview.view.CommonWebView;

import app.ad.RewardVideoManager;
import app.ad.banner.JsBridgeDispatcher;
import app.web.core.callback.WebViewCallback;
import app.web.core.manager.WebViewManager;

public class MainActivity extends GameActivity {
    /**
     * Read only when url is built in onCreate, so changes must happen before that.
     */
    public static String channel = "mg";
    public static String platform = "mg";

    /**
     * Set only on a task-root launch and cleared in finish only while it still points at that
     * activity.
     */
    private static MainActivity instance;
    /**
     * Lets DeviceUtils.init run once, on the first focus gain.
     */
    private boolean firstFocus = true;

    // 检查更新
    private void checkUpgrade() {
        // Only success is handled here; failures fall to the ApiCallback defaults, and any
        // exception from starting the update is ignored.
        IdiomCommonApi.appUpgrade("1", new ApiCallback<AppUpGradeDto>() {
            @Override
            public void onSuccess(AppUpGradeDto result) {
                try {
                    if (result != null && result.getData() != null) {
                        AppUpdater.Companion.startUpdate(BaseApplication.getInstance(), result.getData());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A launch on top of an existing task closes itself right after super.onCreate, so no web
        // view, bridge or open report is set up for it; the holders that super points at it are
        // handed back to the activity they held.
        if (!isTaskRoot()) {
            // Read before super, because GameActivity.onCreate replaces ActivityHolder.activity
            // with this activity.
            Activity running = ActivityHolder.activity;
            // super must still be called, since Android throws SuperNotCalledException when an
            // activity's onCreate does not reach its superclass.
            super.onCreate(savedInstanceState);
            ActivityHolder.activity = running;
            ActivityUtils.initConfig(running);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        if (PrefsUtil.isShowAd()) {
            // Example: a base address B gives B?platform=mg&channel=mg&entry=android_app&ver=
            // followed by the current millis, so each launch requests a different address.
            url = PrefsUtil.getGameUrl() + "?platform=" + platform + "&channel=" + channel + "&entry=android_app&ver=" + TimeUtils.currentTimeMillis();
        } else {
            url = AppConstants.getInstance().getGAME_URL() + "?platform=" + platform + "&channel=" + channel + "&entry=android_app&ver=" + TimeUtils.currentTimeMillis();
        }
        // Set after super, so getInstance still returns the old value while GameActivity.onCreate
        // runs.
        instance = this;
        ActivityHolder.activity = this;
        RewardVideoManager.getInstance().initAds(this);
        ReportHelper.reportElement(TrackTypeEnum.openApp.getOrigin(), null);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            // Lifts every StrictMode thread check for the main thread from here on.
            StrictMode.setThreadPolicy(policy);
        }
        JsBridgeDispatcher.init();
        checkUpgrade();

        // Needs SplashActivity.auditInfo to be filled before this activity is created.
        if (SplashActivity.auditInfo.isAntiAddiction == 1) {
            // 防沉迷
            YsdkManager.loginAsGuest();
        }
        // Added after the dispatcher and the upgrade check have started.
        addWebView();
        AdReportLogger.startRiskCheck(this, "","");
    }

    private void initWebView(CommonWebView webView) {
        // isShowAd reads the preference on each call rather than caching it; page errors are
        // logged and reported as jsGameError.
        WebViewManager.init(this, webView, url, overlayView, new WebViewCallback() {

            @Override
            public boolean isShowAd() {
                return PrefsUtil.isShowAd();
            }

            @Override
            public void onError(String data) {
                Logger.w("WebViewUtil", data);
                ReportHelper.reportElement(TrackTypeEnum.jsGameError.getOrigin(), data);
            }
        });
        // Makes JsBridge's exposed methods callable from the page as nativeApi.
        webView.addJavascriptInterface(new JsBridge(), "nativeApi");
    }

    /**
     * 处理返回事件
     */
    @Override
    public void handleBackPress() {
        // Replaces the double-press exit, so the page side decides what back does.
        JsBridgeDispatcher.onBackPressed();
    }

    public void reloadUrl() {
        // Reloads the address built in onCreate, with its original ver value.
        WebViewManager.getWebView().loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReportHelper.reportElement(TrackTypeEnum.exitApp.getOrigin(), null);

        // Released only after the exitApp report has been issued.
        DataReporter.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("AppConstants", "main:" + AppConstants.getInstance().getAPP_ID());
    }

    @Override
    public void finish() {
        // A duplicate launch never becomes instance, so finishing it leaves the running activity's
        // reference in place.
        if (instance == this) instance = null;
        super.finish();
    }

    public void addWebView() {
        CommonWebView webView = new CommonWebView(this);
        // Fills the container; initialization is posted, so it runs after onCreate returns.
        gameContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.post(() -> initWebView(webView));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Later focus changes only hide the status bar through super.
        if (firstFocus && hasFocus) {
            firstFocus = false;
            DeviceUtils.init();
        }
    }
}
