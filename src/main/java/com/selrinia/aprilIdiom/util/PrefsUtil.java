/*
 * Wraps one private SharedPreferences file, named from the package name plus "ax", behind static
 * getters and setters. initPrefs must run once before any other call, because every accessor goes
 * through getPrefs, which throws when the file is not open. The string settings share one pattern:
 * the getter falls back to a default when the stored value is blank or missing, and the setter
 * ignores blank input. A stored value can therefore be replaced but not cleared through these
 * methods.
 */
package com.selrinia.aprilIdiom.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.selrinia.base.AppConstants;

public class PrefsUtil {

    private static SharedPreferences prefs;

    public static void initPrefs(Context ctx) {
        // Only the first call opens the file; later calls keep it, even when given another
        // context.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(ctx.getPackageName() + "ax", Context.MODE_PRIVATE);
        }
    }


    public static SharedPreferences getPrefs() {
        // UserInfoUtil catches the RuntimeException thrown here, then initializes and retries.
        if (prefs != null)
            return prefs;
        else
            throw new RuntimeException("Prefs class not correctly instantiated please call Prefs.iniPrefs(mContext) in the Application class onCreate.");
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(key, value);
        // commit writes synchronously and is used only below API 9, where apply does not exist.
        // apply updates memory at once and writes to disk in the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) //Android 2.3
            edit.commit();
        else
            edit.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(key, value);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) //Android 2.3
            edit.commit();
        else
            edit.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt(key, value);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) //Android 2.3
            edit.commit();
        else
            edit.apply();
    }

    private static final int CLICK_COUNT = 5;

    public static int getClickCount() {
        // Returns 5 until a value is stored under "clickCount"; likewise getClickTime returns 10
        // until "clickTime" is set.
        return getInt("clickCount", CLICK_COUNT);
    }

    public static void setClickCount(int clickCount) {
        putInt("clickCount", clickCount);
    }

    private static final int CLICK_TIME = 10;

    public static int getClickTime() {
        return getInt("clickTime", CLICK_TIME);
    }

    public static void setClickTime(int clickTime) {
        putInt("clickTime", clickTime);
    }

    public static String getQqGroupJoin() {
        // Both the key and the fallback come from the AppConstants singleton, so this setting has
        // no default in this class.
        String qqGroupJoin = getString(AppConstants.getInstance().getQQ_GROUP_JOIN_KEY(), "");
        if (StringUtils.isBlankText(qqGroupJoin)) {
            qqGroupJoin = AppConstants.getInstance().getQQ_GROUP_JOIN_DEFAULT();
        }
        return qqGroupJoin;
    }

    public static void setQqGroupJoin(String qqGroupJoin) {
        if (!StringUtils.isBlankText(qqGroupJoin)) {
            putString(AppConstants.getInstance().getQQ_GROUP_JOIN_KEY(), qqGroupJoin);
        }
    }

    public static String getQqGroupAccount() {
        String qqGroupAccount = getString(AppConstants.getInstance().getQQ_GROUP_ACCOUNT_KEY(), "");
        if (StringUtils.isBlankText(qqGroupAccount)) {
            qqGroupAccount = AppConstants.getInstance().getQQ_GROUP_ACCOUNT_DEFAULT();
        }
        return qqGroupAccount;
    }

    public static void setQqGroupAccount(String qqGroupAccount) {
        if (!StringUtils.isBlankText(qqGroupAccount)) {
            putString(AppConstants.getInstance().getQQ_GROUP_ACCOUNT_KEY(), qqGroupAccount);
        }
    }

    private static final String SHARED_URL = "https://cdn.game.example/h5GameDownload/h5/index.html?";

    public static String getSharedUrl() {
        // The read default is an empty string, so a missing key and a blank stored value both lead
        // to SHARED_URL.
        String sharedUrl = getString("sharedUrlKey", "");
        if (StringUtils.isBlankText(sharedUrl)) {
            sharedUrl = SHARED_URL;
        }
        return sharedUrl;
    }

    public static void setSharedUrl(String sharedUrl) {
        if (!StringUtils.isBlankText(sharedUrl)) {
            putString("sharedUrlKey", sharedUrl);
        }
    }

    public static String getGameUrl() {
        String gameUrl = getString("gameUrlKey", "");
        if (StringUtils.isBlankText(gameUrl)) {
            gameUrl = AppConstants.getInstance().getGAME_URL();
        }
        return gameUrl;
    }

    public static void setGameUrl(String gameUrl) {
        if (!StringUtils.isBlankText(gameUrl)) {
            putString("gameUrlKey", gameUrl);
        }
    }

    public static String getBaseApiHost() {
        String baseApiHost = getString("baseApiHostKey", "");
        if (StringUtils.isBlankText(baseApiHost)) {
            // Follows the same fallback pattern, with the default host written inline; any stored
            // non-blank value replaces it for later reads.
            baseApiHost = "https://api.game.example/";
        }
        return baseApiHost;
    }

    public static void setBaseApiHost(String baseApiHost) {
        if (!StringUtils.isBlankText(baseApiHost)) {
            putString("baseApiHostKey", baseApiHost);
        }
    }

    public static boolean isShowAd() {
        //是否展示广告
        return getBoolean("isShowAd", false);
    }
}
