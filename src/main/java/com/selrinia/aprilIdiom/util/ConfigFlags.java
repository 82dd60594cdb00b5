/*
 * Reports a feature switch that is off for every context, since isFeatureEnabled returns false.
 */
package com.selrinia.aprilIdiom.util;

import android.content.Context;

public class ConfigFlags {

    public static boolean isFeatureEnabled(Context context) {
        return false;
    }
}
