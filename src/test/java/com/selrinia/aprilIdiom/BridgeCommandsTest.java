/*
 * Sends the game page's native commands through the bridge on a started app and checks what each
 * one hands to Android. That covers chooser intents, clipboard text, started screens and view
 * intents, agreement links, permission outcomes, the QQ group link or its fallback, and ending the
 * process. Every test starts from startApp, and some sign in first so the invite link carries a
 * user id. Started intents are read after runDueTasks has run the work the bridge posted.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.selrinia.aprilIdiom.module.news.NewsActivity;
import com.selrinia.aprilIdiom.module.share.ShareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The page's other commands (share, copy, open, agreement, QR permission, QQ group, exit). */
public class BridgeCommandsTest extends AppTestBase {

    @Test
    public void shareAndCopyCommandsHandTheTextToOtherApps() throws Exception {
        MainActivity main = startApp();
        // Signing in gives the user id that the copied invite link must end with.
        int userId = loginNewUser("Cid");

        callNative("copyLink", "{}");
        Intent send = chosen(main, null);
        // copyLink also goes out through a chooser, whose title is not checked. Its text is the
        // invite link carrying appId 3 and the user id.
        assertEquals(server.getBaseUrl() + "share?appId=3&inviteId=" + userId, send.getStringExtra(Intent.EXTRA_TEXT));

        callNative("shareText", "{\"title\":\"Invite\",\"text\":\"come and play\"}");
        assertEquals("come and play", chosen(main, "Invite").getStringExtra(Intent.EXTRA_TEXT));

        callNative("shareImage", "{\"title\":\"Pic\",\"text\":\"my score\",\"image\":\"file:///sdcard/s.png\"}");
        Intent image = chosen(main, "Pic");
        assertEquals("image/*", image.getType());
        assertEquals("my score", image.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("file:///sdcard/s.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));

        callNative("textCopy", "{\"text\":\"ABC123\"}");
        assertEquals("ABC123", clipboardText());

        // A missing key: the action is skipped.
        callNative("shareText", "{\"title\":\"Invite\"}");
        runDueTasks();
        // Null shows the incomplete share started nothing, after runDueTasks has let any posted
        // work run.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void openCommandsStartScreensAndLinks() {
        MainActivity main = startApp();

        callNative("eventLog", "{\"type\":\"clickShare\"}");
        assertEquals(ShareActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        callNative("eventLog", "{\"type\":\"clickRank\"}");
        // clickRank goes through the same command as clickShare but starts no screen.
        runDueTasks();
        assertNull(shadowOf(main).getNextStartedActivity());

        callNative("pushNewsList", "{}");
        assertEquals(NewsActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        callNative("openUrl", "{\"url\":\"https://example.com/rules\"}");
        Intent url = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/rules", url.getDataString());
        // openView takes its link under "uri", not "url" as openUrl does.
        callNative("openView", "{\"uri\":\"market://details?id=x\"}");
        assertEquals("market://details?id=x", nextStarted(main).getDataString());
    }

    @Test
    public void userAgreementLinksCarryTheAppName() throws Exception {
        startApp();
        callNative("getUserAgreement", "{}");
        JSONObject links = new JSONObject(awaitEvent("getUserAgreement"));
        // The links must end with the URL-safe, unwrapped Base64 of the UTF-8 app name.
        String appName = Base64.encodeToString(app.getString(R.string.app_name).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        assertTrue(links.getString("server"), links.getString("server").endsWith("server_agreement.html?appname=" + appName));
        assertTrue(links.getString("private"), links.getString("private").endsWith("private_agreement.html?appname=" + appName));
    }

    @Test
    public void saveQRcodeAnswersWithTheStoragePermissionOutcome() {
        MainActivity main = startApp();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        callNative("saveQRcode", "{}");
        runDueTasks();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(storage, request.requestedPermissions[0]);
        // The request code is taken from the request the app made, so the result reaches its
        // handler. An empty string is the event's param when there is no data.
        main.onRequestPermissionsResult(request.requestCode, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("", awaitEvent("getPermissionSuccess"));

        // Denied, may be asked again: the page hears of it, and no dialog comes up.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        main.onRequestPermissionsResult(request.requestCode, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", awaitEvent("getPermissionFail"));
        // assertSame on the latest dialog shows that no new dialog was created.
        assertSame(before, ShadowDialog.getLatestDialog());

        // Denied for good: a dialog points to the settings instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        main.onRequestPermissionsResult(request.requestCode, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户已永久拒绝权限，请前往手机设置进行权限授权", shadowOf(dialog).getMessage().toString());
        // Denied for good sends the page nothing. eventNames runs due tasks first, so a late event
        // would still show up.
        assertTrue(eventNames().isEmpty());
    }

    @Test
    public void joinQQGroupOpensTheGroupLinkElseCopiesTheAccount() {
        MainActivity main = startApp();
        // The account comes from the server's settings and matches what the page reads through
        // getQQGroupAccount.
        String account = server.getState().settings.qqGroupAccount;
        assertEquals(account, page().getQQGroupAccount());

        callNative("joinQQGroup", "{}");
        Intent link = nextStarted(main);
        assertTrue(link.getDataString(), link.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // %26k%3D is the URL-encoded "&k=", so the join value sits last inside the encoded url
        // parameter.
        assertTrue(link.getDataString(), link.getDataString().endsWith("%26k%3D" + server.getState().settings.qqJoinValue));

        // No app takes the link (no QQ): a toast, and the account is on the clipboard.
        shadowOf(app).checkActivities(true);
        callNative("joinQQGroup", "{}");
        runDueTasks();
        assertEquals("账号已自动复制,当前手Q不支持一键打开", ShadowToast.getTextOfLatestToast());
        assertEquals(account, clipboardText());
    }

    @Test
    public void exitFinishesTheScreenAndEndsTheProcess() {
        MainActivity main = startApp();
        // Trapped before the command, so System.exit throws ExitCalled instead of ending the test
        // JVM; stopServer removes the trap.
        trapExit();
        callNative("exit", "{}");
        runDueTasks();
        // One exit call plus a finishing screen shows the app both finished the activity and
        // called exit.
        assertEquals(1, exitCalls);
        assertTrue(main.isFinishing());
    }

    private Intent nextStarted(MainActivity main) {
        // Runs due tasks first, since bridge commands may post their work to the main looper.
        runDueTasks();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    /** The intent offered in the share chooser that was started, after checking its title. */
    private Intent chosen(MainActivity main, String title) {
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        if (title != null) {
            assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        }
        // The shared content is the intent wrapped in EXTRA_INTENT, not the chooser itself.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        return inner;
    }

    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, and throws if nothing was ever copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
