/*
 * Gives each Robolectric test a fresh app and a local BackendServer. Before each test it resets
 * the app's statics as a new process would, gives the package a signing certificate, starts the
 * server and points the stored API host at it. After each test it waits out the app's calls and
 * stops the server. Tests drive the app by running the main looper, idly in await or one task at a
 * time in runDueTasks, which is how page events sent with evaluateJavascript are caught. startApp
 * walks the first-run flow, callNative and awaitEvent speak for the page, and awaitReport moves
 * time on until a report batch arrives.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selrinia.api.net.response.WeChatUserInfo;
import com.selrinia.api.wxapi.WXEntryActivity;
import com.selrinia.apiutils.util.AppMonitor;
import com.selrinia.aprilIdiom.jsbridge.JsBridge;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.module.splash.SplashActivity;
import com.selrinia.aprilIdiom.net.RetrofitProvider;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.anythink.core.api.ATSDK;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.selrinia.datareporter.report.DataReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import ad.core.WeChatManager;
import app.ad.banner.JsBridgeDispatcher;
import app.web.core.manager.WebViewManager;
import app.wechat.callback.WeChatAuthCallback;
import okhttp3.OkHttpClient;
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

    /** The app's signing certificate on this test device. */
    protected static final byte[] CERT = {0x30, (byte) 0x82, 0x01, 0x0a, 0x02, 0x01, 0x01};

    protected BackendServer server;
    protected Application app;
    /**
     * Counted by trapExit's security manager. JUnit makes a new instance per test, so it starts at
     * zero each time.
     */
    protected int exitCalls;

    @Before
    public void startServer() throws Exception {
        // Runs first, before any of the app's code can touch Retrofit and fix its platform for the
        // plain JVM.
        deliverRetrofitCallbacksOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // Runs before the host is stored, so that the host lands in this test's preferences file
        // and not the previous test's.
        newInstall();
        // A device's package always has a signing certificate; Robolectric's has none.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(CERT)};
        server = new BackendServer();
        // The address that server.start returns becomes the app's API host.
        PrefsUtil.setBaseApiHost(server.start());
    }

    @After
    public void stopServer() {
        // Removes any trap set by trapExit first, so the rest of teardown and later tests can exit
        // normally.
        System.setSecurityManager(null);
        // The app's calls still on the way would answer into the next test, and its kept-alive
        // connections would be reused there.
        OkHttpClient client = (OkHttpClient) RetrofitProvider.getRetrofit().callFactory();
        await(() -> client.dispatcher().runningCallsCount() == 0);
        client.connectionPool().evictAll();
        server.stop();
    }

    /**
     * On a device Retrofit hands callbacks to the main thread; it tells Android by java.vm.name,
     * which is "Dalvik" there. Its platform is picked once, so it is picked here as on a device,
     * and the JVM's name is put back for everything else.
     */
    private static void deliverRetrofitCallbacksOnMainThread() throws ClassNotFoundException {
        String vmName = System.getProperty("java.vm.name");
        // The previous value is restored in finally, so a failed load does not leave the JVM
        // reporting itself as Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // With initialize true, the class's static setup runs now, while the property still
            // reads Dalvik.
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    /** Until cond holds: runs the main looper and lets network threads answer. */
    protected void await(BooleanSupplier cond) {
        // There is a 20 s wall-clock limit. The looper's clock is not moved: idle runs only the
        // tasks already due.
        long end = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep lets OkHttp's threads deliver before the condition is checked again.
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
                // The call is counted before throwing, so the count holds even if the app catches
                // ExitCalled.
                exitCalls++;
                throw new ExitCalled();
            }

            // Allows everything else, so only exit is affected.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    /** The launcher activity as the system starts it. */
    protected ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        // setup() runs create, start, resume and visible, as the system does for a launched
        // activity.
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
        // Permissions are granted first, so whatever the splash screen checks after this call
        // finds them held.
        splash.onRequestPermissionsResult(1001, new String[0], new int[0]);
        // Waits, with the looper running, until the splash screen has created its ad.
        await(() -> splash.splashAd != null);
        Intent next = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The game page counts as started once the web view has been given a URL, before it has
        // loaded.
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
            // An intent with a component is one of this app's screens. One without (e.g. a system
            // permission request) is dropped, and the loop reads the next one without moving time.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // Time moves on only when nothing is queued, half a second per step. For example, a
            // task due 3 s ahead runs after six rounds.
            if (next == null) {
                if (System.currentTimeMillis() > end) {
                    fail("no activity started");
                }
                advance(500);
            }
        }
    }

    /**
     * Read from WebViewManager at each call, so it is null before the game screen exists;
     * runDueTasks allows for that.
     */
    protected WebView webView() {
        return WebViewManager.getWebView();
    }

    // ------------------------------------------------------------------ the page's bridge

    /** The page's callClient calls seen so far and not yet taken by awaitEvent: {event, param}. */
    protected final List<String[]> pageEvents = new ArrayList<>();
    /**
     * The script seen on the previous pass. It is compared by reference, so one call is not
     * recorded twice while no new script has been evaluated, yet a new script with equal text
     * still counts.
     */
    private String lastScript;

    /** Calls nativeApi.callNative(action, json) as the game page does. */
    protected void callNative(String action, String json) {
        page().callNative(action, json);
    }

    /**
     * Runs the main looper one due task at a time, so that each callClient script the app
     * evaluates is seen, until the page has got event; takes and returns its param ("" for none).
     */
    protected String awaitEvent(String event) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Takes the first matching event and leaves all others queued for later calls.
            for (int i = 0; i < pageEvents.size(); i++) {
                if (pageEvents.get(i)[0].equals(event)) {
                    return pageEvents.remove(i)[1];
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("page got no " + event + "; got " + eventNames());
            }
            runDueTasks();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Names of the events seen and not taken. */
    protected List<String> eventNames() {
        runDueTasks();
        List<String> names = new ArrayList<>();
        for (String[] e : pageEvents) {
            names.add(e[0]);
        }
        return names;
    }

    /** Runs the main looper's due tasks one at a time, gathering the callClient events they send. */
    protected void runDueTasks() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // Read before each task and once more at the end, because only the last evaluated
            // script is kept: running two tasks between checks would lose the first one's event.
            String script = webView() == null ? null : shadowOf(webView()).getLastEvaluatedJavascript();
            if (script != null && script != lastScript && script.startsWith("callClient(")) {
                try {
                    // Strips "callClient(" (11 characters) and the closing parenthesis, then
                    // parses the arguments as a JSON array. For example,
                    // callClient("loginComplete","{...}") gives the event loginComplete with that
                    // JSON string as its param.
                    JSONArray args = new JSONArray("[" + script.substring(11, script.length() - 1) + "]");
                    pageEvents.add(new String[]{args.getString(0), args.getString(1)});
                } catch (JSONException e) {
                    throw new AssertionError(script, e);
                }
            }
            lastScript = script;
            // Stops when nothing is due now; delayed tasks are left for advance.
            if (looper.isIdle()) {
                return;
            }
            looper.runOneTask();
        }
    }

    /**
     * Makes this test's app a new install in a new process, as on a device. All tests share one
     * JVM, and the app's classes keep their statics from test to test: PrefsUtil would go on
     * reading the previous test's preferences, so it is pointed at this application's file, as
     * MyApplication.onCreate does in a new process (PrefsUtil.initPrefs); the debug store, the
     * page's bridge handler, the report queues and the ad SDK's caches start afresh too.
     */
    private void newInstall() throws Exception {
        java.lang.reflect.Field prefs = PrefsUtil.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // Swapped in one step: calls of the previous test may still be running.
        prefs.set(null, app.getSharedPreferences(app.getPackageName() + "ax", Context.MODE_PRIVATE));
        AppMonitor.getInstance().init(app);
        JsBridgeDispatcher.bridge = null;
        // What the previous test's process held in memory is gone: reports still waiting, and
        // the ad SDK's loaded ads.
        for (Class<?> holder : new Class<?>[]{DataReporter.class, ATSDK.class, ATSplashAd.class,
                ATInterstitialAutoAd.class, ATRewardVideoAutoAd.class}) {
            for (java.lang.reflect.Field field : holder.getDeclaredFields()) {
                // Only statics outlive a test; instance fields go with the app's objects.
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // Maps and collections are emptied in place, which also works on final fields such
                // as DataReporter's queues. Other statics, such as DataReporter.sender and its
                // Handler, keep their values.
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof java.util.Collection) {
                    ((java.util.Collection<?>) value).clear();
                }
            }
        }
    }

    /**
     * A new user signs in as the page asks ("login"): the app asks WeChat, and the answer is
     * handed to the app's sign-in callback as WXEntryActivity hands it (the account's user
     * info); the app then logs in at the server. Returns the user id the page got.
     */
    protected int loginNewUser(String nickname) throws JSONException {
        // The callback in place before login. A different one afterwards shows the app has started
        // the WeChat request.
        WeChatAuthCallback before = WeChatManager.INSTANCE.getAuthCallback();
        callNative("login", "");
        await(() -> WeChatManager.INSTANCE.getAuthCallback() != before);
        Intent weChat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), weChat.getComponent().getClassName());
        WeChatUserInfo info = new WeChatUserInfo();
        info.setOpenid("o-" + nickname);
        info.setUnionid("u-" + nickname);
        info.setNickname(nickname);
        // The avatar URL points at the test server, so any fetch of it stays local.
        info.setHeadimgurl(server.getBaseUrl() + "avatar/" + nickname + ".png");
        // Calls the callback directly with a null first argument. The page's userId then comes
        // from the server's login answer.
        WeChatManager.INSTANCE.getAuthCallback().onUserInfo(null, info);
        return new JSONObject(awaitEvent("loginComplete")).getInt("userId");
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
            // Flattens every batch's elementLog list into one list of entries.
            entries.addAll((List<Map<String, Object>>) body.get("elementLog"));
        }
        return entries;
    }

    /** Moves the clock on (reports go out in timed batches) until the server got a matching report. */
    protected Map<String, Object> awaitReport(String path, Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> found = new ArrayList<>();
        await(() -> {
            reports(path).stream().filter(match).findFirst().ifPresent(found::add);
            // Moves 1 s per poll, so a batch waiting on DataReporter's 5 s delay goes out within
            // about five polls.
            advance(1000);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** An ad report of this status from this placement. */
    protected static Predicate<Map<String, Object>> adReport(int status, String placementId) {
        // Report values are compared as Double, since numbers in the parsed bodies are doubles;
        // e.g. status 2 matches 2.0.
        return e -> Double.valueOf(status).equals(e.get("status")) && placementId.equals(e.get("adsenseId"));
    }

    /** The first view of this type in the tree under root (depth first), or null. */
    protected static <T extends View> T findIn(View root, Class<T> type) {
        // The root itself counts, so findIn(v, v.getClass()) returns v.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findIn(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
