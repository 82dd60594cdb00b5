/*
 * Wraps static YSDK calls for guest login, login-record checks, anti-addiction notices, the
 * real-name prompt and logout. Dialogs are built on MainActivity.getInstance(), which must be
 * non-null at that point. initYsdk registers one YsdkCallbackListener for both callback types, and
 * that listener calls back into these methods, so a guest login leads to OnLoginNotify and from
 * there to checkLoginRecord or showRealNameDialog. The static dialogShowing flag keeps a second
 * anti-addiction notice from opening while one is up.
 */
package com.selrinia.aprilIdiom.application;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.R;
import com.selrinia.aprilIdiom.module.main.MainActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * YSDK管理工具，初始化、登录、退出登录、防沉迷提示、实名认证等
 **/
public class YsdkManager {

    /**
     * Passed to YSDKApi.init on each initYsdk call.
     */
    private static boolean isDebug = true;
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    /**
     * Set when a type 1, 2 or 3 notice opens and cleared only in that notice's button handler;
     * while it is true, further notices are dropped without being reported.
     */
    public static boolean dialogShowing = false;

    /**
     * Runs initYsdk before every guest login so the listeners are registered before YSDK reports
     * the result; each call registers a new listener object.
     */
    public static void loginAsGuest() {
        initYsdk();
        YSDKApi.login(ePlatform.Guest);
    }

    /**
     * getLoginRecord fills the passed-in UserLoginRet. A nonzero ret shows the real-name dialog
     * with false, which also starts another guest login.
     */
    public static void checkLoginRecord() {
        UserLoginRet loginRecord = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRecord);
        Logger.w("==[YSDKMgr", "flag: " + loginRecord.flag);
        Logger.w("==[YSDKMgr", "platform: " + loginRecord.platform);
        Logger.w("==[YSDKMgr", "ret.toString: " + loginRecord.toString());
        if (loginRecord.ret != 0) {
            showRealNameDialog(false);
        }
    }

    public static void initYsdk() {
        Logger.w("==[YSDKMgr", "init: ");
        YSDKApi.setAntiAddictLogEnable(true);
        YSDKApi.init(isDebug);
        YsdkCallbackListener callbackListener = new YsdkCallbackListener();
        userListener = callbackListener;
        antiAddictListener = callbackListener;
        // 设置登录回调接口
        YSDKApi.setUserListener(userListener);
        YSDKApi.setAntiAddictListener(antiAddictListener);
    }

    /**
     * Each shown notice is reported to YSDK with the current time in milliseconds right after it
     * opens. A notice suppressed by dialogShowing, or of an unknown type, is not reported.
     */
    public static void showAntiAddictNotice(AntiAddictRet antiAddictRet) {
        int type = antiAddictRet.type;
        switch (type) {
            case 1:
                if (!dialogShowing) {
                    dialogShowing = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
                    builder.setTitle(antiAddictRet.title);
                    builder.setMessage(antiAddictRet.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogShowing = false;
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 2:
                if (!dialogShowing) {
                    dialogShowing = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
                    builder.setTitle(antiAddictRet.title);
                    builder.setMessage(antiAddictRet.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Type 2 is the blocking case: acknowledging it logs out and then
                            // terminates the process.
                            logout();
                            dialogShowing = false;
                            System.exit(0);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!dialogShowing) {
                    dialogShowing = true;
                    View contentView = View.inflate(MainActivity.getInstance(), R.layout.pop_window_web_layout, null);
                    WebView webView = contentView.findViewById(R.id.pop_window_webview);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(antiAddictRet.url);
                    // The popup size is fixed at 1000 by 1000 pixels. Outside touches do not
                    // dismiss it, so its close button is the dismiss path that also clears
                    // dialogShowing.
                    final PopupWindow popupWindow = new PopupWindow(contentView, 1000, 1000);
                    //是否可以点击
                    popupWindow.setTouchable(true);
                    //点击外部不可关闭
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    Button close = contentView.findViewById(R.id.pop_window_close);
                    //关闭按钮
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            dialogShowing = false;
                        }
                    });
                    popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

    /**
     * With false, a guest login starts before the dialog is shown; with true, only the dialog
     * appears. In both cases the confirm button starts a guest login and the neutral button
     * terminates the process. The dialog is not cancelable, so the user must press one of the two.
     */
    public static void showRealNameDialog(boolean isRealNameType) {
        if (!isRealNameType) {
            YSDKApi.login(ePlatform.Guest);
        }
        // Built on the UI thread of the current game screen.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
                builder.setTitle("实名认证提醒");
                builder.setMessage("根据国家防沉迷通知的相关要求，所有用户必须使用真实有效身份信息进行实名认证，建议您完成认证再进行游戏。");
                builder.setCancelable(false);
                builder.setPositiveButton("前往认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.Guest);
                    }
                });
                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Called for flag 3103, for wakeup results and by the type 2 notice; no local state such as
     * dialogShowing is reset here.
     */
    public static void logout() {
        YSDKApi.logout();
    }
}
