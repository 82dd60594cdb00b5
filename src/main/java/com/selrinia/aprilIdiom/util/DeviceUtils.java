/*
 * Holds one static login parameter. init fills it from the text of the first clipboard item, and
 * setLoginParam can overwrite it at any time, so the last writer wins.
 */
package com.selrinia.aprilIdiom.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.selrinia.base.BaseApplication;

/**
 * The login parameter handed over by the clipboard (e.g. an invite code copied before install).
 * The clipboard is readable only while the app has window focus, hence init() on first focus.
 */
public class DeviceUtils {

    /**
     * Empty until init finds clipboard text or the setter runs; init leaves it as it is when the
     * clipboard holds no text.
     */
    private static String loginParam = "";

    public static void init() {
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An item without text, such as an image-only clip, is skipped.
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            loginParam = clip.getItemAt(0).getText().toString();
        }
    }

    public static String getLoginParam() {
        return loginParam;
    }

    public static void setLoginParam(String param) {
        loginParam = param;
    }
}
