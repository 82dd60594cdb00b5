/*
 * Drives MainActivity through the base class's startApp, in-process server and looper-clock
 * helpers. The first test checks the game URL loaded into the WebView and the loading cover. It
 * then checks a native call whose answer comes back as callClient JavaScript, and that Back
 * pressed twice ends the app. The other tests check that a second launch over a running task
 * finishes itself while the first activity stays registered in ActivityHolder, and that the APK
 * named in the server's settings is downloaded exactly once.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.uiwidget.dialog.privacy.AgreeUtilsKt;
import com.selrinia.aprilIdiom.util.ActivityHolder;
import com.selrinia.aprilIdiom.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The game screen, its bridge, Back and the upgrade check. */
public class MainScreenTest extends AppTestBase {

    /**
     * Sends both halves of a key press, so a handler keyed on either the down or the up event sees
     * one complete Back press.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void gamePageLoadsTalksThroughNativeApiAndBackTwiceExits() throws Exception {
        MainActivity main = startApp();
        String url = shadowOf(webView()).getLastLoadedUrl();
        String prefix = PrefsUtil.getGameUrl() + "?platform=mg&channel=mg&entry=android_app&ver=";
        // Everything after "ver=" must be digits only: a URL ending in "ver=123" passes, while one
        // ending in "ver=" or "ver=1.2" fails.
        assertTrue(url, url.startsWith(prefix) && url.substring(prefix.length()).matches("\\d+"));
        assertEquals(View.VISIBLE, main.overlayView.getVisibility());
        // The test raises onPageFinished itself, with the URL that was loaded, to reach the
        // page-loaded state.
        webView().getWebViewClient().onPageFinished(webView(), url);
        assertEquals("the loading cover hides once the page has loaded", View.GONE, main.overlayView.getVisibility());

        page().callNative("getUserAgreement", "");
        String js = shadowOf(webView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("callClient(\"getUserAgreement\","));
        // The script has the form callClient("getUserAgreement",ARG), where ARG is a JSON string
        // literal. The text after the first comma, minus the closing parenthesis, is ARG. Wrapping
        // it as {"p":ARG} and reading "p" unescapes it, and the result is parsed again as the
        // object that holds "private".
        JSONObject param = new JSONObject(new JSONObject("{\"p\":" + js.substring(js.indexOf(',') + 1, js.length() - 1) + "}").getString("p"));
        assertEquals(AgreeUtilsKt.getUSER_PRIVATE_AGREEMENT(), param.getString("private"));

        // From here on, an exit attempt surfaces as ExitCalled and adds one to exitCalls, as the
        // catch block and the count check below rely on.
        trapExit();
        pressBack(main);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 1500 ms on the looper clock keeps the second press inside the 2 s window named in the
        // failure message.
        advance(1500);
        try {
            pressBack(main);
            fail("second Back within 2 s should end the app");
        } catch (ExitCalled expected) {
        }
        assertEquals(1, exitCalls);
        assertTrue(main.isFinishing());
    }

    @Test
    public void secondGameScreenOverRunningTaskCallsThroughAndCloses() {
        MainActivity main = startApp();
        // The second activity is marked as not the task root before onCreate, which is the case of
        // launching over a task that already runs.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class);
        shadowOf(again.get()).setIsTaskRoot(false);
        again.create();
        assertTrue(again.get().isFinishing());
        // What the platform checks after onCreate (super.onCreate was called).
        assertTrue(ReflectionHelpers.<Boolean>getField(again.get(), "mCalled"));
        // The holder still points at the first activity, so the duplicate that finished itself
        // never took its place.
        assertSame(main, ActivityHolder.activity);
    }

    @Test
    public void upgradeOfferedByServerIsDownloaded() {
        startApp();
        String apkUrl = "/download/" + server.getState().settings.latestApkName;
        // Uses the same directory choice as the download: the external cache when there is one,
        // otherwise the internal cache.
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        File apk = new File(dir, server.getState().settings.latestApkName);
        // Waits for the whole 65536 bytes. The request count then shows that the file was fetched
        // once, not restarted or fetched twice.
        await(() -> apk.length() == 64 * 1024);
        assertEquals(1, server.getRequests().stream().filter(r -> r.path.equals(apkUrl)).count());
    }
}
