/*
 * Computes fingerprints of this app's own package: a SHA-1 of the installed apk file, the CRC32
 * stored for its classes.dex entry, and a colon-separated SHA-1 of its first signing certificate.
 * getApkPath supplies the file that both the hash and CRC helpers open, and caught failures come
 * back as "" or null instead of being thrown.
 */
package com.selrinia.check.device

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.ZipFile

object ApkInfo {

    /**
     * SHA-1 of the installed apk file as a hex string, or "" on failure.
     */
    @JvmStatic
    fun getApkSha1(context: Context): String {
        var inputStream: FileInputStream? = null
        try {
            val apkPath = getApkPath(context)
            val messageDigest = MessageDigest.getInstance("SHA-1")
            inputStream = FileInputStream(File(apkPath))
            val buffer = ByteArray(1024)
            // Reads in 1 KB chunks; read returns -1 at end of file, which ends the loop.
            var len = inputStream.read(buffer)
            while (len > 0) {
                messageDigest.update(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            // Signum 1 keeps the digest non-negative, so the hex string carries no minus sign.
            return BigInteger(1, messageDigest.digest()).toString(16)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ""
    }

    @JvmStatic
    fun getApkPath(context: Context): String {
        try {
            // On a failed package lookup "" is returned, and the callers' file opens then fail
            // into their own fallback values.
            return context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_META_DATA
            ).applicationInfo.publicSourceDir
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun getDexCrc32(context: Context): Long? {
        try {
            // use closes the zip on every path; a missing classes.dex entry gives null, and an
            // entry whose CRC is unknown gives -1.
            return ZipFile(getApkPath(context)).use { it.getEntry("classes.dex")?.crc }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun getSignatureSha1(context: Context): String? {
        var manager: PackageManager? = null
        var packageInfo: PackageInfo? = null
        try {
            manager = context.getPackageManager()
            packageInfo = manager.getPackageInfo(context.packageName,
                PackageManager.GET_SIGNATURES)
            val signatures = packageInfo!!.signatures
            val certificate = signatures[0].toByteArray()
            val md = MessageDigest.getInstance("SHA1")
            val sha1Digest = md.digest(certificate)
            val sb = StringBuffer()
            for (i in sha1Digest.indices) {
                // Each byte is masked to 0..255, padded to two uppercase hex digits and followed
                // by a colon; bytes 0x0A, 0xF3 give "0A:F3:" before substring drops the last
                // colon.
                val hex = (sha1Digest[i].toInt() and 0xff).toString(16).uppercase()
                if (hex.length == 1) {
                    sb.append("0")
                }
                sb.append(hex).append(":")
            }
            return sb.substring(0, sb.length - 1)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }
}
