/*
 * Drives SplashActivity through the start's side paths on the AppTestBase fixture: cancelling the
 * privacy dialog, a second launch, the audit turning ads off or the alternative ad off, and an
 * audit server that cannot be reached. Each test changes the backend's settings or stops the
 * server before launching. It then checks which dialog is shown, whether MainActivity is started
 * and how many getAdGroup bodies the server recorded.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.module.splash.SplashActivity;
import com.selrinia.aprilIdiom.prefs.PermissionPrefs;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.base.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start's other cases (cancel, second run, ads off) and its audit error paths. */
public class StartCasesTest extends AppTestBase {

    /** Agrees in the privacy dialog and grants the permissions the splash asks for. */
    private SplashActivity agreedSplash() {
        // Confirming the dialog accepts the protocol; the permissions are granted on the shadow
        // app before the result callback, so the grant is already in place when
        // onRequestPermissionsResult runs with its empty arrays.
        SplashActivity splash = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACTIVITY_RECOGNITION);
        splash.onRequestPermissionsResult(1001, new String[0], new int[0]);
        return splash;
    }

    @Test
    public void cancelInPrivacyDialogFinishesSplashWithoutAudit() {
        SplashActivity splash = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PermissionPrefs.isProtocolAccepted());
        // Runs the clock a second on, so a late audit request would already be recorded when the
        // test checks that none was sent.
        advance(1000);
        assertTrue(server.getBodies("/v2/app/init/getAdGroup").isEmpty());
    }

    @Test
    public void secondRunSkipsPrivacyDialog() {
        startApp();
        // The first run leaves its privacy dialog as the latest one; if the second launch showed
        // the dialog again, getLatestDialog would return a new object and assertSame would fail.
        Dialog first = ShadowDialog.getLatestDialog();
        SplashActivity splash = launch().get();
        assertSame(first, ShadowDialog.getLatestDialog());
        await(() -> splash.splashAd != null);
        assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
        // One audit request per launch: two runs give two getAdGroup bodies.
        assertEquals(2, server.getBodies("/v2/app/init/getAdGroup").size());
    }

    @Test
    public void adsOffGoesStraightToMainWithoutSplashAdAndLoadsBuiltInGameUrl() {
        // With auditStatus 0 the test expects no splash ad, a direct start of MainActivity and
        // isShowAd false.
        server.getState().settings.auditStatus = 0;
        SplashActivity splash = agreedSplash();
        await(() -> splash.isFinishing());
        assertNull(splash.splashAd);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsUtil.isShowAd());
        // MainActivity is built from the very intent the splash started, so it sees whatever
        // extras the splash put there.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        await(() -> shadowOf(webView()).getLastLoadedUrl() != null);
        String url = shadowOf(webView()).getLastLoadedUrl();
        // The URL must start with the built-in GAME_URL followed by the fixed query prefix; the
        // value after ver= is not checked.
        assertTrue(url, url.startsWith(AppConstants.getInstance().getGAME_URL() + "?platform=mg&channel=mg&entry=android_app&ver="));
    }

    @Test
    public void auditWithShowAnotherAdOffStillGoesOnToMain() {
        server.getState().settings.showAnotherAd = false;
        SplashActivity splash = agreedSplash();
        await(() -> splash.splashAd != null);
        assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void unreachableAuditStartsMainOnce() {
        // Stopping the server makes the audit request fail.
        server.stop();
        SplashActivity splash = agreedSplash();
        await(() -> splash.isFinishing());
        // An extra second lets a delayed second start of MainActivity show up before counting.
        advance(1000);
        int mains = 0;
        // Drains every started intent and counts only those for MainActivity, so both a duplicate
        // start and a missing one fail the count of 1.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                mains++;
            }
        }
        assertEquals(1, mains);
    }
}
