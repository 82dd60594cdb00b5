/*
 * getColor resolves through ContextHolder's context, so it needs CommonsInitializer.init first.
 * getScreenWidth reads the current display width in pixels.
 */
package com.mia.commons.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.mia.commons.ContextHolder;

public class UIUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ContextHolder.getContext(), colorRes);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
