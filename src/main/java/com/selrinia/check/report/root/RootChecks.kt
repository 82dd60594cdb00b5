/*
 * Root heuristics that look for su binaries, root manager apps, permissive system properties and a
 * writable /system. Each check is independent and returns true on its first match.
 */
package com.selrinia.check.report.root

import android.content.Context
import com.selrinia.check.report.anyInstalled
import com.selrinia.check.report.systemProperty
import java.io.File

object RootChecks {

    private val SU_PATHS = arrayOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/bin/failsafe/su",
        "/system/sd/xbin/su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/system/app/Superuser.apk"
    )

    private val ROOT_PACKAGES = arrayOf(
        "com.topjohnwu.magisk",
        "eu.chainfire.supersu",
        "com.noshufou.android.su",
        "com.koushikdutta.superuser",
        "com.kingroot.kinguser",
        "me.weishu.kernelsu"
    )

    /**
     * True when an su binary (or the Superuser apk) is on the file system.
     */
    @JvmStatic
    fun fileCheck(): Boolean {
        // exists() is false where access is denied, so an unreadable path counts as absent.
        return SU_PATHS.any { File(it).exists() }
    }

    /**
     * True when a root manager app is installed.
     */
    @JvmStatic
    fun pkgCheck(context: Context): Boolean {
        return anyInstalled(context, ROOT_PACKAGES)
    }

    /**
     * True when the system is a debuggable build (ro.debuggable is "1") or runs without adb
     * security (ro.secure is "0").
     */
    @JvmStatic
    fun propertyCheck(): Boolean {
        // Unset properties read as empty, so both comparisons are then false.
        return systemProperty("ro.debuggable") == "1" || systemProperty("ro.secure") == "0"
    }

    /**
     * True when /proc/mounts shows /system mounted read-write.
     */
    @JvmStatic
    fun rwCheck(): Boolean {
        // A mounts line holds device, mount point, type and options separated by spaces. fields[1]
        // must be exactly /system, and the comma-separated options must include rw. For example,
        // "/dev/block/dm-0 /system ext4 rw,seclabel 0 0" gives true.
        return File("/proc/mounts").readLines().any { line ->
            val fields = line.split(" ")
            fields.size > 3 && fields[1] == "/system" && fields[3].split(",").contains("rw")
        }
    }
}
