package com.selrinia.aprilIdiom.util;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {
    public static boolean isActivityDestroyed(Activity activity) {
        // Null counts as destroyed. isDestroyed exists only from API 17 on, so older versions
        // check isFinishing alone.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
