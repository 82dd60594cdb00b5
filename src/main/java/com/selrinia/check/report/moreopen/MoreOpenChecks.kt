/*
 * Each method reads process facts from /proc or the package manager and returns a signal that the
 * app shares its uid or its data layout with other apps. processName, readUid and dataDirOwner
 * turn raw /proc text into values that can be compared. ps returns a count; the other methods
 * return booleans. Reads of this process's own /proc files throw if they fail, while the reads of
 * other processes in ps are guarded.
 */
package com.selrinia.check.report.moreopen

import android.content.Context
import android.os.Process
import java.io.File

/**
 * Checks for an app run inside a cloning ("more open") container, which runs several apps under
 * its own uid and its own data directory.
 */
object MoreOpenChecks {

    /**
     * Number of other processes under this process's uid whose name is not this process's
     * name (or one of its ":sub" processes). A container shows its own and its other apps'
     * processes here.
     */
    @JvmStatic
    fun ps(): Int {
        // The real uid, taken as the first number on the Uid: line of status.
        val myUid = readUid("/proc/self/status")
        val myName = processName(File("/proc/self/cmdline").readText())
        val myPid = Process.myPid().toString()
        var count = 0
        // listFiles may return null, which gives a count of 0; only entries that are all digits
        // are processes, and this process's own pid is skipped.
        File("/proc").listFiles()?.forEach { dir ->
            if (dir.name.all { it.isDigit() } && dir.name != myPid) {
                // A process can end while it is being read; it is then skipped.
                val uid = runCatching { readUid("${dir.path}/status") }.getOrNull()
                val cmdline = runCatching { File(dir, "cmdline").readText() }.getOrNull()
                // For example, com.a.b:push under the same uid cuts to com.a.b and is not counted;
                // an empty cmdline gives an empty name and is counted.
                if (uid == myUid && cmdline != null && processName(cmdline) != myName) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * True when the app's files directory is not inside a directory named for its package.
     */
    @JvmStatic
    fun path(context: Context): Boolean {
        // For example, /data/user/0/com.a.b/files contains com.a.b and gives false.
        return !context.filesDir.path.contains(context.packageName)
    }

    /**
     * True when /proc/self/maps has files mapped from another app's data directory.
     */
    @JvmStatic
    fun maps(): Boolean {
        val myName = processName(File("/proc/self/cmdline").readText())
        return File("/proc/self/maps").readLines().any { line ->
            val owner = dataDirOwner(line)
            // Only maps lines under /data/data or /data/user give an owner; other paths give null
            // and are ignored.
            owner != null && owner != myName
        }
    }

    /**
     * True when the package manager does not list this package under this process's uid, or
     * lists other packages with it.
     */
    @JvmStatic
    fun pkg(context: Context): Boolean {
        val packages = context.packageManager.getPackagesForUid(Process.myUid())
        // A null list, for example for an unknown uid, counts as true, and so does a shared uid
        // carrying two packages.
        return packages == null || !packages.contains(context.packageName) || packages.size > 1
    }

    // The package part of a process name: "com.a.b:push" gives "com.a.b".
    private fun processName(cmdline: String): String {
        return cmdline.substringBefore('\u0000').substringBefore(':')
    }

    private fun readUid(statusPath: String): String? {
        // Gives null when status has no Uid: line.
        return File(statusPath).readLines()
            .firstOrNull { it.startsWith("Uid:") }
            ?.substringAfter(':')?.trim()?.split(Regex("\\s+"))?.firstOrNull()
    }

    // "/data/data/<pkg>/..." or "/data/user/<n>/<pkg>/..." in a maps line gives <pkg>.
    private fun dataDirOwner(line: String): String? {
        // The path starts at the first slash; a line without one gives null.
        val path = line.substring(line.indexOf('/').takeIf { it >= 0 } ?: return null)
        val parts = path.split('/')
        return when {
            // For example, /data/data/com.a.b/lib/x.so splits into "", data, data, com.a.b and so
            // on, so index 3 holds the package.
            path.startsWith("/data/data/") && parts.size > 3 -> parts[3]
            // For /data/user/0/com.a.b/... the user number shifts the package to index 4.
            path.startsWith("/data/user/") && parts.size > 4 -> parts[4]
            else -> null
        }
    }
}
