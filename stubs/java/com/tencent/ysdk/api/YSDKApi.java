// Stand-in for the Tencent YSDK: YSDKApi, a plain guest sign-in. A guest login answers through the
// registered UserListener.OnLoginNotify on the main thread with flag 0, platform Guest and an open
// id made once per install (kept in the app's SharedPreferences). The login is kept until logout.
// Anti-addiction notices are never raised here: only the app's calls to its AntiAddictListener
// deliver them. setAntiAddictGameStart and reportAntiAddictExecute record what they were given.
package com.tencent.ysdk.api;

import android.app.ActivityThread;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
    private static final String PREFS = "ysdk_standin";
    private static final String KEY_OPEN_ID = "guest_open_id";

    private static boolean debug;
    private static boolean antiAddictLogEnable;
    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    /** The current login, null when logged out. */
    private static UserLoginRet login;
    private static int antiAddictGameStarts;
    private static final List<Object[]> antiAddictExecutes = new ArrayList<>();

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        antiAddictLogEnable = enable;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        // flag and ret are always 0 here, so a login never fails in this stub; the SDK reports
        // failures through non-zero values in them.
        ret.flag = 0;
        ret.ret = 0;
        ret.platform = platform;
        ret.openId = guestOpenId();
        ret.loginType = 1;
        synchronized (YSDKApi.class) {
            login = ret;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            UserListener listener = userListener;
            if (listener != null) {
                listener.OnLoginNotify(ret);
            }
        });
    }

    public static synchronized void logout() {
        login = null;
    }

    /** Fills dst from the current login; with none, flag and ret are 1. */
    public static synchronized void getLoginRecord(UserLoginRet dst) {
        if (login == null) {
            dst.flag = 1;
            dst.ret = 1;
            dst.platform = null;
            dst.openId = null;
            dst.loginType = 0;
            return;
        }
        dst.flag = login.flag;
        dst.ret = login.ret;
        dst.platform = login.platform;
        dst.openId = login.openId;
        dst.loginType = login.loginType;
    }

    public static synchronized void setAntiAddictGameStart() {
        antiAddictGameStarts++;
    }

    public static synchronized void reportAntiAddictExecute(AntiAddictRet ret, long timeMillis) {
        antiAddictExecutes.add(new Object[]{ret, timeMillis});
    }

    // Read-backs of what the app set, for checks.

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isAntiAddictLogEnable() {
        return antiAddictLogEnable;
    }

    public static UserListener getUserListener() {
        return userListener;
    }

    public static AntiAddictListener getAntiAddictListener() {
        return antiAddictListener;
    }

    public static synchronized int getAntiAddictGameStartCount() {
        return antiAddictGameStarts;
    }

    /** Each entry is {AntiAddictRet, Long time}, in call order. */
    public static synchronized List<Object[]> getAntiAddictExecutes() {
        return new ArrayList<>(antiAddictExecutes);
    }

    private static synchronized String guestOpenId() {
        SharedPreferences prefs = ActivityThread.currentApplication()
                .getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
        String openId = prefs.getString(KEY_OPEN_ID, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(KEY_OPEN_ID, openId).apply();
        }
        return openId;
    }
}
