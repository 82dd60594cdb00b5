/*
 * Shares one Activity reference through a static field that PermissionUtil reads.
 */
package com.selrinia.aprilIdiom.util;

import android.app.Activity;

public class ActivityHolder {
    public static Activity activity;
}
