/*
 * Shared helpers for the device checks: a system property read by reflection and a test for
 * whether any of a set of packages is installed.
 */
package com.selrinia.check.report

import android.content.Context
import android.content.pm.PackageManager

// android.os.SystemProperties is hidden from the SDK, so it is reached by reflection.
internal fun systemProperty(key: String): String {
    // get returns an empty string for an unset key; reflection failures go up to the caller.
    return Class.forName("android.os.SystemProperties")
        .getMethod("get", String::class.java)
        .invoke(null, key) as String
}

/**
 * True when any of the packages is installed.
 */
internal fun anyInstalled(context: Context, packages: Array<String>): Boolean {
    val packageManager = context.packageManager
    // any stops at the first installed package, so the array order decides how many lookups run.
    return packages.any {
        try {
            packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
