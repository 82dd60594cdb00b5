/*
 * Gives static access to the app context held by ContextHolder and to its resources.
 */
package com.selrinia.aprilIdiom.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mia.commons.ContextHolder;

public class AppContextUtils {

    @Nullable
    public static Context getContext() {
        return ContextHolder.getContext();
    }


    @NonNull
    public static Resources getResources() {
        // This goes through the nullable context, so ContextHolder must hold a context first.
        return getContext().getResources();
    }
}
