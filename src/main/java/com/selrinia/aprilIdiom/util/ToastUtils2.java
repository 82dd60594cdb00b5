/*
 * Logs the text and shows it as a short toast on the application context. Any Throwable from
 * logging or showing is swallowed, so the caller never sees a failure.
 */
package com.selrinia.aprilIdiom.util;

import android.content.Context;
import android.widget.Toast;

import com.selrinia.apiutils.util.Logger;

public class ToastUtils2 {

    public static void showToast(Context context, String text) {
        try {
            Logger.v("快手联盟Toast", text);
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignore) {

        }
    }
}
