/*
 * Guards dialog display by asking ActivityUtils whether the activity is destroyed; a false answer
 * there means the dialog may be shown.
 */
package com.selrinia.aprilIdiom.uiwidget.dialog;

import android.app.Activity;

import com.selrinia.aprilIdiom.util.ActivityUtils;

public class DialogUtils {

    /**
     * A dialog can be shown while its activity exists and is neither finishing nor destroyed.
     */
    public static boolean canShow(Activity activity) {
        return !ActivityUtils.isActivityDestroyed(activity);
    }
}
