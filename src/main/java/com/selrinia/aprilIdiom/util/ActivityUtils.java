package com.selrinia.aprilIdiom.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class ActivityUtils {
    public static boolean isActivityDestroyed(Activity activity) {
        // Null counts as destroyed. isDestroyed exists only from API 17 on, so older versions
        // check isFinishing alone.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * The game screen that initConfig registered. The native actions the game page asks for
     * (share, open, copy) run from it.
     */
    private static Activity activity;

    public static void initConfig(Activity gameActivity) {
        activity = gameActivity;
    }

    public static void shareText(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * image is the image's URI (a file or content URI).
     */
    public static void shareImage(String title, String subject, String text, String image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void openUrl(String url) {
        openView(url);
    }

    /**
     * Opens the uri in whatever app handles it (a browser for web links, an app for its own
     * scheme).
     */
    public static void openView(String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
