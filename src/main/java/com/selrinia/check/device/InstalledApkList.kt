/*
 * Builds a JSON object from the packages the package manager reports, one key per package name;
 * from Android 11 on, only packages visible to this app appear.
 */
package com.selrinia.check.device

import android.content.Context
import org.json.JSONObject

object InstalledApkList {

    /**
     * Keys are the installed package names and values their version names ("" when a package
     * has none).
     */
    @JvmStatic
    fun listApks(context: Context): JSONObject {
        // A later package with the same name would overwrite the earlier key, so each name appears
        // once.
        val apks = JSONObject()
        context.packageManager.getInstalledPackages(0).forEach { packageInfo ->
            apks.put(packageInfo.packageName, packageInfo.versionName ?: "")
        }
        return apks
    }
}
