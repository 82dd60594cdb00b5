package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.module.splash.SplashActivity;
import com.selrinia.aprilIdiom.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.ad.banner.JsBridgeDispatcher;
import app.web.core.manager.WebViewManager;
import stubs.server.BackendServer;

/**
 * Runs the app on Robolectric against the stand-in backend, which the app reaches through its
 * stored API host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    public static class ExitCalled extends SecurityException {
    }

    protected BackendServer server;
    protected Application app;
    protected int exitCalls;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer();
        PrefsUtil.setBaseApiHost(server.start());
    }

    @After
    public void stopServer() {
        System.setSecurityManager(null);
        server.stop();
    }

    /** Until cond holds: runs the main looper and lets network threads answer. */
    protected void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Makes System.exit throw ExitCalled (counted in exitCalls) instead of ending the JVM. */
    @SuppressWarnings("removal")
    protected void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitCalls++;
                throw new ExitCalled();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    /** The launcher activity as the system starts it. */
    protected ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /**
     * A new user's start: launcher, privacy dialog agreed, permissions granted, audit, splash ad,
     * then the game screen with its page loading.
     */
    protected MainActivity startApp() {
        SplashActivity splash = launch().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", privacy);
        privacy.findViewById(R.id.confirm).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACTIVITY_RECOGNITION);
        splash.onRequestPermissionsResult(1001, new String[0], new int[0]);
        await(() -> splash.splashAd != null);
        Intent next = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> shadowOf(webView()).getLastLoadedUrl() != null);
        return main;
    }

    /**
     * The next screen of this app that the activity started, advancing time (e.g. through a
     * splash ad) until there is one. System intents (a permission request) are passed over.
     */
    protected Intent awaitStarted(android.app.Activity activity) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (next == null) {
                if (System.currentTimeMillis() > end) {
                    fail("no activity started");
                }
                advance(500);
            }
        }
    }

    protected WebView webView() {
        return WebViewManager.getWebView();
    }

    /**
     * On Android, Retrofit hands every answer to the main looper; it picks that platform from
     * java.vm.name ("Dalvik"), which a JVM doesn't report, so it would answer on OkHttp's threads.
     * Its platform is chosen once, when the class loads: load it here as Android would. OkHttp's own
     * platform check reads the same property, so the property is put back at once.
     */
    @Before
    public void retrofitAnswersOnMainLooper() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The page's way into the app: the object registered as "nativeApi". */
    protected JsBridge page() {
        return (JsBridge) shadowOf(webView()).getJavascriptInterface("nativeApi");
    }

    /** The entries of every batch the server got on a report path ("/v2/app/log", "/v2/app/ad/log"). */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> reports(String path) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> body : server.getBodies(path)) {
            entries.addAll((List<Map<String, Object>>) body.get("elementLog"));
        }
        return entries;
    }

    /** Moves the clock on (reports go out in timed batches) until the server got a matching report. */
    protected Map<String, Object> awaitReport(String path, Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> found = new ArrayList<>();
        await(() -> {
            reports(path).stream().filter(match).findFirst().ifPresent(found::add);
            advance(1000);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** An ad report of this status from this placement. */
    protected static Predicate<Map<String, Object>> adReport(int status, String placementId) {
        return e -> Double.valueOf(status).equals(e.get("status")) && placementId.equals(e.get("adsenseId"));
    }

    /**
     * The app's classes stay loaded from test to test, as one process. The page bridge's handler
     * keeps per-page state (the last showVideoAd time for its 1 s window, the last Back press), so
     * it is dropped here and MainActivity.onCreate makes a new one, as at a process start.
     */
    @Before
    public void newPageBridge() {
        JsBridgeDispatcher.bridge = null;
    }
}
