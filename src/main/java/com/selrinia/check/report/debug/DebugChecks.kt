/*
 * Three independent debug signals: the global adb setting, this app's debuggable flag and an
 * attached Java debugger.
 */
package com.selrinia.check.report.debug

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import android.provider.Settings

object DebugChecks {

    /**
     * True when USB debugging (adb) is switched on in the system settings.
     */
    @JvmStatic
    fun isOpenDebug(context: Context): Boolean {
        // A missing setting reads as 0 and counts as off.
        return Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) > 0
    }

    /**
     * True when the installed app is a debuggable build (android:debuggable).
     */
    @JvmStatic
    fun debugVersionCheck(context: Context): Boolean {
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * True when a Java debugger is attached to this process.
     */
    @JvmStatic
    fun connectedCheck(): Boolean {
        // Reflects only the moment of the call; a debugger attached later is not seen until the
        // next call.
        return Debug.isDebuggerConnected()
    }
}
