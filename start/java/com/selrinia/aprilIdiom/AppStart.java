/*
 * Runs the app interactively on Robolectric as a single JUnit test whose session drives it from
 * the launcher to the game screen and then reads commands. main relaunches itself in a child JVM
 * with the properties the app needs, and that JVM runs session through JUnitCore. session and
 * command push the app forward with settle, which idles the main looper and calls report. report
 * is the one place that prints new backend requests, opens and closes screens, tracks dialogs and
 * toasts, replays the page loads recorded by RecordingWebView and grants permission requests. The
 * screens list is the activity stack: open pushes, report removes finished screens, and top reads
 * the last.
 */
package com.selrinia.aprilIdiom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;


import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import app.web.core.manager.WebViewManager;
import stubs.server.BackendServer;

/**
 * The start command (see README, "Start"): runs the app from its launcher on Robolectric against
 * the stand-in backend, takes a new user through the start to the game screen, then plays the game
 * page: each input line is a bridge call sent through the app's registered nativeApi object, or a
 * key the user presses. It prints what the app does: callClient events sent to the page, URLs the
 * page loads, screens, dialogs, toasts and the requests the backend receives.
 * Not a test: its name is outside Surefire's includes.
 */
@Config(shadows = AppStart.RecordingWebView.class)
public class AppStart extends AppTestBase {

    /**
     * Set once JUnit has returned, so the shutdown hook stays quiet on the normal System.exit that
     * follows.
     */
    private static volatile boolean ended;

    /**
     * Run by Maven: starts a JVM for the app (the native library's path, stdin passed on) and ends
     * with its status. In that JVM: the app's stderr goes to target/start.log, its exceptions are
     * named on stdout, and the session runs as a Robolectric test.
     */
    public static void main(String[] args) throws Exception {
        // The start.log property marks the child JVM; without it this is the parent, which only
        // builds the child's command, forwards stdin and exits with the child's status.
        if (System.getProperty("start.log") == null) {
            List<String> classPath = new ArrayList<>();
            File target = null;
            // Rebuilds the classpath from the class loader's URLs, which requires a
            // URLClassLoader; target is the parent of test-classes and holds start.log, the native
            // libraries and the TLS files.
            for (URL url : ((URLClassLoader) AppStart.class.getClassLoader()).getURLs()) {
                File f = new File(url.toURI());
                classPath.add(f.getPath());
                if (f.getName().equals("test-classes")) target = f.getParentFile();
            }
            List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                    "-Dstart.log=" + new File(target, "start.log"), "-Dstart.console=" + (System.console() != null),
                    "-Dfile.encoding=UTF-8", "-Drobolectric.usePreinstrumentedJars=false",
                    "-Djava.library.path=" + new File(target, "native"),
                    // WeChat's API host answered by the stand-in backend, as in the tests (pom argLine)
                    "-Djdk.net.hosts.file=" + new File(target, "wechat-tls/hosts"),
                    "-Djavax.net.ssl.trustStore=" + new File(target, "wechat-tls/truststore.p12"),
                    "-Djavax.net.ssl.trustStorePassword=changeit",
                    "-Dstubs.server.tlsKeyStore=" + new File(target, "wechat-tls/server.p12"),
                    "-cp", String.join(File.pathSeparator, classPath), AppStart.class.getName()));
            cmd.addAll(Arrays.asList(args));
            File log = new File(target, "start.log");
            log.delete();
            // stdout is inherited so the session prints straight to the console, while the child's
            // stderr is appended to start.log, deleted just before.
            Process app = new ProcessBuilder(cmd).redirectOutput(Redirect.INHERIT).redirectError(Redirect.appendTo(log)).start();
            Thread stdin = new Thread(() -> {
                try (OutputStream to = app.getOutputStream()) {
                    byte[] buf = new byte[4096];
                    // Copies stdin in 4 KB chunks, flushing after each, until end of input; the
                    // thread is a daemon so it never keeps the parent alive after the child exits.
                    for (int n; (n = System.in.read(buf)) > 0; to.flush()) to.write(buf, 0, n);
                } catch (IOException ignored) {
                }
            });
            stdin.setDaemon(true);
            stdin.start();
            System.exit(app.waitFor());
        }
        System.out.println("[start] The app's log and stack traces go to " + System.getProperty("start.log"));
        PrintStream log = System.err;
        // In the child, stderr still goes to the log but is also split into lines; a line shaped
        // like an exception header, e.g. "java.lang.IllegalStateException: x" with an optional
        // "Exception in thread" prefix, is echoed on stdout. A bare "IOException" does not match,
        // since the pattern needs at least one package segment.
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                log.write(b);
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                // Bytes are buffered until the newline so multi-byte UTF-8 characters are decoded
                // whole.
                String text = line.toString(StandardCharsets.UTF_8);
                line.reset();
                if (text.matches("(Exception in thread \"[^\"]*\" )?([\\w$]+\\.)+[\\w$]*(Exception|Error)(: .*)?")) {
                    show("exception", text + " (logged by the app)");
                }
            }
        }, true, "UTF-8"));
        // The command-line arguments become the first input lines, handed to session through a
        // system property because JUnit creates the test instance itself.
        System.setProperty("start.commands", String.join("\n", args));
        // If the app calls System.exit before JUnit returns, the hook finds the System.exit frame
        // on any thread and names the frame below it as the caller.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (int i = 0; !ended && i + 1 < stack.length; i++) {
                    if (stack[i].getClassName().equals("java.lang.System") && stack[i].getMethodName().equals("exit")) {
                        say("The app quit: System.exit in " + stack[i + 1].getClassName() + "." + stack[i + 1].getMethodName());
                    }
                }
            }
        }));
        // JUnitCore runs session with the class's Robolectric setup, so failures come back in the
        // Result rather than as thrown exceptions.
        Result result = new JUnitCore().run(AppStart.class);
        ended = true;
        for (Failure f : result.getFailures()) {
            Throwable e = f.getException();
            // An AssertionError is the session's own stop, such as the game screen not coming up;
            // anything else is reported as a crash.
            say(e instanceof AssertionError ? "Stopped: " + e.getMessage() : "The app crashed: " + e + " (stack trace in the log)");
            logTrace(e);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric's WebView, keeping every script and URL the app gives it, and which view loaded each URL. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because one shadow exists per WebView and report reads the loads of all of them;
         * loadedBy maps a URL entry's index in loads to the view that loaded it.
         */
        static final List<String> loads = java.util.Collections.synchronizedList(new ArrayList<>());
        static final Map<Integer, WebView> loadedBy = new ConcurrentHashMap<>();
        @RealObject
        private WebView view;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            // Taking the index and adding the entry under one lock keeps the index in loadedBy
            // equal to the entry's position even when scripts are added at the same time.
            synchronized (loads) {
                loadedBy.put(loads.size(), view);
                loads.add("URL " + url);
            }
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            loads.add("JS " + script);
        }
    }

    /**
     * screens is the activity stack, oldest first; dialogs remembers each dialog's last seen
     * showing state in first-seen order; answered holds permission requests by identity so each is
     * answered once; the *Seen counters mark how far report has printed each list.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<Dialog, Boolean> dialogs = new LinkedHashMap<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * One named thread, so bridge calls run off the main thread and one at a time, as a WebView's
     * JavaBridge calls do.
     */
    private final ExecutorService javaBridge = Executors.newSingleThreadExecutor(r -> new Thread(r, "JavaBridge"));
    private int loadsSeen, toastsSeen, requestsSeen;

    @Test
    public void session() throws Exception {
        ShadowLog.stream = System.err;
        say("Stand-in backend on " + server.getBaseUrl() + " (the app's stored API host points here).");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("A new user taps the launcher icon: " + launcher.getComponent().getClassName());
        open(launcher);
        // Running until quiet brings up whatever the splash shows first, for a new user the
        // privacy dialog.
        settle(null);
        Activity splash = top();
        // findText returns null when no agree button is shown, and then this step is skipped.
        View agree = findText(latestDialog(), app.getString(R.string.action_agree));
        if (agree != null) {
            say("You tap " + app.getString(R.string.action_agree) + " (agree).");
            click(agree);
            report();
        }
        ViewGroup adContainer = splash.findViewById(R.id.splash_ad_container);
        // Waits until the splash ad has put a view into its container or another screen has come
        // on top.
        settle(() -> adContainer.getChildCount() > 0 || top() != splash);
        if (adContainer.getChildCount() > 0) say("Splash ad on screen: " + texts(adContainer));
        // The game screen counts as up once WebViewManager has a web view that has loaded a URL;
        // if settle gives up first and no web view exists, the session stops with an
        // AssertionError.
        settle(() -> WebViewManager.getWebView() != null && shadowOf(WebViewManager.getWebView()).getLastLoadedUrl() != null);
        if (WebViewManager.getWebView() == null) {
            throw new AssertionError("the game screen did not come up");
        }
        settle(null);
        say("Game screen up; the page loaded " + shadowOf(WebViewManager.getWebView()).getLastLoadedUrl());
        say("You are the page now. Type 'help' for the commands.");

        String given = System.getProperty("start.commands");
        // Given commands run first, echoed after a prompt; a quit among them ends the session
        // before stdin is read.
        for (String line : given.isEmpty() ? new String[0] : given.split("\n")) {
            System.out.println("> " + line);
            if (!command(line.trim())) return;
        }
        boolean console = Boolean.getBoolean("start.console");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // With a console the prompt is printed before reading; otherwise the line is echoed after
        // reading so piped input shows in the output.
        while (true) {
            if (console) System.out.print("> ");
            String line = in.readLine();
            if (line == null) {
                say("End of input.");
                return;
            }
            if (!console) System.out.println("> " + line);
            if (!command(line.trim())) return;
        }
    }

    /** Runs one input line; false ends the session. */
    private boolean command(String line) throws Exception {
        // Split into at most three words so a JSON argument keeps its spaces.
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "":
                return true;
            case "callNative":
                if (w.length < 2) {
                    say("usage: callNative ACTION [JSON]");
                    return true;
                }
                // Without JSON the call gets an empty object.
                String param = w.length > 2 ? w[2] : "{}";
                bridge(() -> {
                    page().callNative(w[1], param);
                    return null;
                });
                break;
            case "getQQGroupAccount":
                String account = bridge(() -> page().getQQGroupAccount());
                say("getQQGroupAccount() returned " + (account == null ? "null" : org.json.JSONObject.quote(account)));
                break;
            case "back":
                // The count is optional and defaults to 1; presses after the first are half a
                // second apart on the looper clock, e.g. 'back 2' makes the second press 500 ms
                // after the first.
                long times = w.length > 1 && w[1].matches("\\d+") ? Long.parseLong(w[1]) : 1;
                for (int i = 0; i < times; i++) {
                    if (i > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    pressBack();
                    report();
                }
                break;
            case "click":
                // substring(6) drops the 'click ' prefix so texts with spaces keep them, which the
                // split into words would not.
                View v = w.length > 1 ? findText(latestDialog(), line.substring(6).trim()) : null;
                if (v == null) {
                    say("nothing on screen reads that");
                    return true;
                }
                click(v);
                break;
            case "look":
                say("screen " + top().getClass().getSimpleName() + ": " + texts(top().getWindow().getDecorView()));
                Dialog open = latestDialog();
                if (open != null) say("dialog " + open.getClass().getName() + ": " + texts(open.getWindow().getDecorView()));
                // look, help and the usage messages return without settle, so they never move the
                // app on.
                return true;
            case "wait":
                if (w.length < 2 || !w[1].matches("\\d+")) {
                    say("usage: wait SECONDS");
                    return true;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                break;
            case "help":
                say("callNative ACTION [JSON]  the page calls nativeApi.callNative(ACTION, JSON), e.g. callNative showVideoAd {\"taskId\":3}");
                say("getQQGroupAccount        the page calls nativeApi.getQQGroupAccount()");
                say("back [N]                 press Back (N times, half a second apart: 'back 2' quits the game)");
                say("click TEXT               tap what reads TEXT in the open dialog or on the screen");
                say("look                     print the texts on the screen on top and in the open dialog");
                say("wait SECONDS             run the app's timers (the main looper's clock) on");
                say("quit                     stop (the app is left as it is)");
                return true;
            case "quit":
                say("Bye.");
                return false;
            default:
                say("unknown command '" + w[0] + "'; type 'help'");
                return true;
        }
        // Every command that acted on the app settles it before the next line is read.
        settle(null);
        return true;
    }

    /** Calls into the bridge the way a WebView does, on its own JavaBridge thread. */
    private <T> T bridge(java.util.concurrent.Callable<T> call) throws Exception {
        // The main looper keeps running while the call is pending, so a bridge method that posts
        // work to the main thread and waits for it can still complete.
        Future<T> done = javaBridge.submit(call);
        while (!done.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return done.get();
        } catch (java.util.concurrent.ExecutionException e) {
            // The exception is reported and its trace logged, and null is returned in place of a
            // result.
            say("The call threw " + e.getCause() + "; the page gets a JavaScript error (stack trace in the log).");
            logTrace(e.getCause());
            return null;
        }
    }

    /** Back goes to the open dialog if there is one, else to the screen on top. */
    private void pressBack() {
        Dialog d = latestDialog();
        // A press is a down event followed by an up event; the open dialog takes them in
        // preference to the top screen.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (d != null) d.dispatchKeyEvent(key);
            else top().dispatchKeyEvent(key);
        }
    }

    /**
     * Runs the app until it settles: the main looper runs while the backend answers; when nothing
     * has happened for a moment, the clock moves on to the app's next timed task (an ad playing,
     * a count-down) if one is due within 10 s, up to 30 s in all. With until, it runs till that holds.
     */
    private void settle(BooleanSupplier until) throws InterruptedException {
        // quietSince is reset whenever report sees activity; moved totals the clock time skipped
        // so far.
        long quietSince = System.currentTimeMillis();
        long moved = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (report()) quietSince = System.currentTimeMillis();
            if (until != null && until.getAsBoolean()) return;
            if (System.currentTimeMillis() - quietSince >= 300) {
                // After 300 ms of wall time with nothing new, the looper clock jumps to the next
                // scheduled task if it is due within 10 s and the total skipped stays within 30 s;
                // e.g. a task 4 s away after 28 s already skipped would make 32 s and is not
                // reached. A zero time counts as no task. Without a goal the app then counts as
                // settled; with one, settle gives up only after 20 s of quiet.
                Duration next = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime();
                long wait = Math.max(0, next.toMillis() - SystemClock.uptimeMillis());
                if (!next.isZero() && wait <= 10_000 && moved + wait <= 30_000) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
                    moved += wait;
                    quietSince = System.currentTimeMillis();
                } else if (until == null || System.currentTimeMillis() - quietSince > 20_000) {
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    /** Prints what the app did since the last look; true if anything. */
    private boolean report() {
        // The sum of counters and stack size taken before lets the final comparison catch any
        // printed request, toast or load, or any screen added or removed.
        int before = loadsSeen + toastsSeen + requestsSeen + screens.size();
        boolean changed = false;
        List<BackendServer.Recorded> requests = server.getRequests();
        for (; requestsSeen < requests.size(); requestsSeen++) {
            show("server", requests.get(requestsSeen).method + " " + requests.get(requestsSeen).path);
        }
        Intent started;
        // Started intents for this package become screens; others are shown as hand-offs, except
        // the permission request intent, which is answered further below.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                open(started);
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                show("outside", "the app hands off " + started);
            }
            changed = true;
        }
        // Walks from the top down so removing a finished screen does not shift those still to be
        // checked.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (c.get().isFinishing()) {
                screens.remove(i);
                c.pause().stop().destroy();
                show("closed", c.get().getClass().getSimpleName());
                // i equal to the new size means the removed screen was on top, so the one below is
                // resumed.
                if (i == screens.size() && i > 0) screens.get(i - 1).resume();
                changed = true;
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            boolean showing = d.isShowing();
            // put returns the previous state: null means a dialog not seen before, so one already
            // dismissed by now is reported as shown and closed.
            Boolean was = dialogs.put(d, showing);
            if (was != null && was == showing) continue;
            changed = true;
            String name = d.getClass().getName();
            if (showing) show("dialog", name + ": " + texts(d.getWindow().getDecorView()));
            else show("dialog", (was == null ? "shown and closed " : "closed ") + name);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast's text is read by reflection from its shadow's text field.
            show("toast", ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        for (; loadsSeen < RecordingWebView.loads.size(); loadsSeen++) {
            String load = RecordingWebView.loads.get(loadsSeen);
            if (load.startsWith("JS callClient(")) {
                try {
                    // 14 is the length of 'JS callClient(' and the last character is the closing
                    // ')', so the arguments become a JSON array; a script that does not parse
                    // falls through and is printed as plain js.
                    JSONArray a = new JSONArray("[" + load.substring(14, load.length() - 1) + "]");
                    show("callClient", a.get(0) + " " + a.get(1));
                    continue;
                } catch (org.json.JSONException ignored) {
                }
            }
            if (!load.startsWith("URL")) {
                // substring(3) drops the 'JS ' prefix.
                show("js", load.substring(3));
                continue;
            }
            // substring(4) drops the 'URL ' prefix.
            show("page", "loads " + load.substring(4));
            // No page is really loaded, so the view's WebViewClient is told the page finished with
            // the same URL, as a loading WebView would tell it.
            WebView view = RecordingWebView.loadedBy.get(loadsSeen);
            WebViewClient client = view.getWebViewClient();
            if (client != null) {
                client.onPageFinished(view, load.substring(4));
                show("page", "finished loading (told to the app's WebViewClient)");
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            // Each screen's last permission request is granted in full and its result delivered
            // once, as if the user allowed everything.
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request == null || !answered.add(request)) continue;
            say("The app asks for " + String.join(", ", request.requestedPermissions) + "; you allow them.");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            changed = true;
        }
        // True if any step acted or any counter or the stack size moved.
        return changed || before != loadsSeen + toastsSeen + requestsSeen + screens.size();
    }

    /** Starts one of the app's screens as the system would, on top of the others. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        Bundle extras = intent.getExtras();
        show("screen", type.getSimpleName() + (extras == null ? "" : " " + extrasText(extras)));
        // The current top is paused before the new screen is built, unless it is already
        // finishing, in which case report destroys it instead.
        if (!screens.isEmpty() && !top().isFinishing()) screens.get(screens.size() - 1).pause();
        // setup takes the new activity through create, start and resume.
        screens.add(Robolectric.buildActivity(type, intent).setup());
    }

    private static String extrasText(Bundle extras) {
        List<String> parts = new ArrayList<>();
        for (String k : extras.keySet()) parts.add(k + "=" + extras.get(k));
        return parts.toString();
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The dialog shown last of those still open. */
    private Dialog latestDialog() {
        Dialog open = null;
        for (Dialog d : dialogs.keySet()) {
            if (d.isShowing()) open = d;
        }
        return open;
    }

    /** A view reading text in the open dialog, else on the top screen. */
    private View findText(Dialog dialog, String text) {
        // The open dialog is searched first; only if nothing there matches is the top screen
        // searched.
        View found = dialog == null ? null : findText(dialog.getWindow().getDecorView(), text);
        return found != null ? found : findText(top().getWindow().getDecorView(), text);
    }

    private static View findText(View v, String text) {
        // Hidden views and everything under them are skipped; the first match in depth-first order
        // on the trimmed text wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest clickable view holding it. */
    private static void click(View v) {
        // Climbs parents until a clickable view is found; if none is, the view itself gets
        // performClick.
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        (target.isClickable() ? target : v).performClick();
    }

    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Hidden views and their children are skipped, and empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A stack trace of the start's own into the log, past the exception scan. */
    private static void logTrace(Throwable t) {
        // The log file is opened for appending, so everything the app wrote before is kept.
        try (PrintStream log = new PrintStream(new FileOutputStream(System.getProperty("start.log"), true), true, "UTF-8")) {
            t.printStackTrace(log);
        } catch (IOException ignored) {
        }
    }

    private static void say(String text) {
        System.out.println("[start] " + text);
    }

    private static void show(String kind, Object text) {
        // The kind is padded to ten columns so the printed events line up.
        System.out.printf("  %-10s %s%n", kind, text);
    }
}
