/*
 * Shows a short toast using the application found by AppContextHolder, so no activity is needed.
 */
package com.selrinia.apiutils.util;

import android.widget.Toast;

public class ToastUtils {

    public static void showShort(CharSequence text) {
        Toast.makeText(AppContextHolder.getInstance().getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
