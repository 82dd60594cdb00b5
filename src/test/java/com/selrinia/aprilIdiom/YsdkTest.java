/*
 * Tests YsdkManager's handling of YSDK events on the game screen: the guest login made at the
 * start, anti-addiction notices shown as an alert or a web popup, the real-name reminder dialog,
 * and wake-up flags. YSDKApi here exposes its listeners and counters, so tests fire notices
 * straight into getAntiAddictListener and getUserListener and read the login record and the
 * game-start and execute counts. The static YsdkManager.dialogShowing flag is shared across tests,
 * which is why startGame resets it.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.selrinia.aprilIdiom.application.YsdkManager;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The guest login at the start, the anti-addiction notices and the real-name dialog. */
public class YsdkTest extends AppTestBase {

    private MainActivity main;

    /** The game screen of a new user; in a new process no notice would be showing yet. */
    private void startGame() {
        // The game-start count is read before starting so the wait below looks for exactly one
        // more.
        int gameStarts = YSDKApi.getAntiAddictGameStartCount();
        main = startApp();
        await(() -> YSDKApi.getAntiAddictGameStartCount() == gameStarts + 1);
        YsdkManager.dialogShowing = false;
    }

    /**
     * Builds a notice with ret 0, the only result that is shown, so tests vary just type, content
     * and url.
     */
    private static AntiAddictRet notice(int type, String content, String url) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.ret = 0;
        ret.ruleFamily = "xg_guset";
        ret.type = type;
        ret.title = "健康游戏提示";
        ret.content = content;
        ret.url = url;
        return ret;
    }

    private static UserLoginRet loginRecord() {
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills the passed object; the tests read ret 0 while a login is held and
        // ret 1 once it has ended.
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    private static UserLoginRet loginNotice(int flag) {
        UserLoginRet ret = new UserLoginRet();
        // flag and ret are set to the same value, the login flag being simulated.
        ret.flag = flag;
        ret.ret = flag;
        ret.platform = ePlatform.Guest;
        return ret;
    }

    private AlertDialog showingAlert() {
        // Idling the main looper first runs any posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The popup window whose content holds view id, or null. */
    private View popupWith(int id) {
        // Popups are separate windows added through the window manager, so each window's root view
        // is searched for the id.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View root : windows.getViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void guestLoginAtStartThenEachNoticeAndTheRealNameDialogOpen() {
        startGame();
        assertEquals(ePlatform.Guest, loginRecord().platform);

        // type 1: a message the user dismisses
        int executes = YSDKApi.getAntiAddictExecutes().size();
        // A type 1 notice shows an alert with the notice content; confirming it counts one
        // execute.
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(notice(1, "游客体验时长已达上限", null));
        AlertDialog message = showingAlert();
        assertEquals("游客体验时长已达上限", shadowOf(message).getMessage().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(message.isShowing());
        assertEquals(executes + 1, YSDKApi.getAntiAddictExecutes().size());

        // type 3: the notice page in a popup, closed with its button
        String page = server.getBaseUrl() + "h5/index.html";
        // Type 3 opens the notice URL in a popup web view instead of an alert.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(notice(3, null, page));
        View popup = popupWith(R.id.pop_window_webview);
        assertEquals(page, shadowOf((WebView) popup.findViewById(R.id.pop_window_webview)).getLastLoadedUrl());
        popup.findViewById(R.id.pop_window_close).performClick();
        assertEquals(null, popupWith(R.id.pop_window_webview));

        // the real-name reminder; going on to verify signs in as a guest again
        int gameStarts = YSDKApi.getAntiAddictGameStartCount();
        // Login flag 3101 brings the real-name reminder; confirming it leads to another guest
        // login, counted as one more game start.
        YSDKApi.getUserListener().OnLoginNotify(loginNotice(3101));
        AlertDialog realName = showingAlert();
        assertEquals("实名认证提醒", shadowOf(realName).getTitle().toString());
        realName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> YSDKApi.getAntiAddictGameStartCount() == gameStarts + 1);
    }

    /** Runs the main looper, where a confirmed exit ends in System.exit (trapped). */
    private void idleThroughExit() {
        try {
            // trapExit makes System.exit throw ExitCalled, which ends the idle; catching it lets
            // the test go on and count exitCalls.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ExitCalled expected) {
        }
    }

    @Test
    public void limitNoticeAndRealNameExitButtonEndTheGame() {
        startGame();
        trapExit();
        // A type 2 notice's positive button ends the game, and with it the login, which then reads
        // ret 1.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(notice(2, "今日游戏时间已用完", null));
        showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleThroughExit();
        assertEquals(1, exitCalls);
        assertEquals(1, loginRecord().ret);

        // a login that still needs real-name verification: guest login first, then the reminder
        YSDKApi.getUserListener().OnLoginNotify(loginNotice(3105));
        AlertDialog realName = showingAlert();
        assertEquals(0, loginRecord().ret);
        realName.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleThroughExit();
        assertEquals(2, exitCalls);
    }

    @Test
    public void oneNoticeAtATimeOnlyForRetZeroAndWakeUpKeepsOrEndsTheLogin() {
        startGame();
        int executes = YSDKApi.getAntiAddictExecutes().size();
        AntiAddictRet failed = notice(1, "失败的通知", null);
        // A notice with ret 1 is ignored: no alert appears at all.
        failed.ret = 1;
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(failed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        YSDKApi.getAntiAddictListener().onLoginLimitNotify(notice(1, "第一条", null));
        AlertDialog first = showingAlert();
        // A second notice while one is showing neither replaces it nor counts another execute.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(notice(1, "第二条", null));
        assertEquals(first, showingAlert());
        assertEquals(executes + 1, YSDKApi.getAntiAddictExecutes().size());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing clears dialogShowing, so later notices can be shown again.
        assertFalse(YsdkManager.dialogShowing);

        WakeupRet wakeup = new WakeupRet();
        // Wake-up flag 3302 keeps the login (ret 0) and 3301 ends it (ret 1).
        wakeup.flag = 3302;
        YSDKApi.getUserListener().OnWakeupNotify(wakeup);
        assertEquals(0, loginRecord().ret);
        wakeup.flag = 3301;
        YSDKApi.getUserListener().OnWakeupNotify(wakeup);
        assertEquals(1, loginRecord().ret);
    }

    @Test
    public void failedLoginAfterTheGameScreenIsRecreatedRemindsOnItWithoutAnotherLogin() {
        startGame();
        // The game screen comes back as a new activity, as after a process restore.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        // A second lets the recreated screen finish its start before the logout.
        advance(1000);
        YSDKApi.logout();
        // Flag -1, a failed login, still brings the real-name reminder.
        YSDKApi.getUserListener().OnLoginNotify(loginNotice(-1));
        AlertDialog realName = showingAlert();
        assertEquals("实名认证提醒", shadowOf(realName).getTitle().toString());
        // The dialog must be attached to the recreated activity, not to the first one.
        assertSame(main, ((ContextWrapper) realName.getContext()).getBaseContext());
        // No new login follows: a second later the record still shows ret 1.
        advance(1000);
        assertEquals(1, loginRecord().ret);
    }

    @Test
    public void noGuestLoginWhenTheAuditTurnsAntiAddictionOff() {
        // isAntiAddiction 0 from the audit means no guest login and so no game start.
        server.getState().settings.isAntiAddiction = 0;
        int gameStarts = YSDKApi.getAntiAddictGameStartCount();
        startApp();
        advance(1000);
        assertEquals(gameStarts, YSDKApi.getAntiAddictGameStartCount());
    }
}
