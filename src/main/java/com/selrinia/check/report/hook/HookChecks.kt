/*
 * Hook-framework detection through four independent signals: installed manager apps, stack frames,
 * mapped files and loadable classes. Each method returns true on its first match and keeps no
 * state between calls.
 */
package com.selrinia.check.report.hook

import android.content.Context
import com.selrinia.check.report.anyInstalled
import java.io.File

object HookChecks {

    private val HOOK_PACKAGES = arrayOf(
        "de.robv.android.xposed.installer",
        "org.meowcat.edxposed.manager",
        "org.lsposed.manager",
        "com.saurik.substrate",
        "top.canyie.dreamland.manager"
    )

    private val HOOK_CLASSES = arrayOf(
        "de.robv.android.xposed.XposedBridge",
        "de.robv.android.xposed.XposedHelpers",
        "com.saurik.substrate.MS"
    )

    /**
     * Substrings that jarCheck looks for in the lowercased map paths.
     */
    private val HOOK_NAMES = arrayOf("xposed", "substrate", "edxp", "lspd", "frida")

    /**
     * True when a hook framework's manager app is installed.
     */
    @JvmStatic
    fun packageCheck(context: Context): Boolean {
        return anyInstalled(context, HOOK_PACKAGES)
    }

    /**
     * True when the current call stack passes through a hook framework's classes.
     */
    @JvmStatic
    fun exceptionCheck(): Boolean {
        // A new exception captures the stack of this very call, so hooked methods on the path show
        // up as frames.
        return Exception("hook check").stackTrace.any { frame ->
            frame.className.startsWith("de.robv.android.xposed")
                    || frame.className.startsWith("com.saurik.substrate")
        }
    }

    /**
     * True when /proc/self/maps has a hook framework's jar or library mapped.
     */
    @JvmStatic
    fun jarCheck(): Boolean {
        // A maps line ends with the mapped path when it has one, so endsWith tests the file's
        // extension; for example, a line ending in liblspd.so matches lspd.
        return File("/proc/self/maps").readLines().any { line ->
            val path = line.lowercase()
            (path.endsWith(".jar") || path.endsWith(".so") || path.endsWith(".dex"))
                    && HOOK_NAMES.any { path.contains(it) }
        }
    }

    /**
     * True when a hook framework's classes can be loaded.
     */
    @JvmStatic
    fun classCheck(): Boolean {
        return HOOK_CLASSES.any {
            try {
                // Class.forName uses the loader of this class, so only classes visible to the app
                // count.
                Class.forName(it)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }
}
