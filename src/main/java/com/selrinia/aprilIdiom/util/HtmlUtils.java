/*
 * Parses an HTML string into styled text. It uses the legacy mode on API 24 and later and the
 * one-argument method on older versions, so both paths give the same legacy behavior.
 */
package com.selrinia.aprilIdiom.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;

public final class HtmlUtils {
    @NonNull
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.N)
    public static Spanned fromHtml(@NonNull String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
