/*
 * Reads and writes the "md5User" and "userId" strings through PrefsUtil, with an empty string as
 * the read default. Any RuntimeException from the first attempt, including the one getPrefs throws
 * before initialization, leads to initPrefs with the application context and one retry. An
 * exception from the retry propagates.
 */
package com.selrinia.aprilIdiom.util;

import com.selrinia.aprilIdiom.application.MyApplication;

public class UserInfoUtil {

    public static String getMd5User() {
        try {
            return PrefsUtil.getString("md5User", "");
        } catch (RuntimeException ex) {
            PrefsUtil.initPrefs(MyApplication.getApp());
            return PrefsUtil.getString("md5User", "");
        }
    }

    public static String getUserId() {
        try {
            return PrefsUtil.getString("userId", "");
        } catch (RuntimeException ex) {
            PrefsUtil.initPrefs(MyApplication.getApp());
            return PrefsUtil.getString("userId", "");
        }
    }

    /**
     * Declared to throw Exception, but only a runtime exception from the retried put can escape
     * it.
     */
    public static void setMd5User(String md5User) throws Exception {
        try {
            PrefsUtil.putString("md5User", md5User);
        } catch (RuntimeException ex) {
            PrefsUtil.initPrefs(MyApplication.getApp());
            PrefsUtil.putString("md5User", md5User);
        }
    }

    public static void setUserId(String userId) throws Exception {
        try {
            PrefsUtil.putString("userId", userId);
        } catch (RuntimeException ex) {
            PrefsUtil.initPrefs(MyApplication.getApp());
            PrefsUtil.putString("userId", userId);
        }
    }
}
