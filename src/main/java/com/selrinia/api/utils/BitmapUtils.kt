/*
 * Encodes a bitmap as PNG bytes in memory and can recycle it afterwards; any exception is printed
 * and yields null.
 */
package com.selrinia.api.utils

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

object BitmapUtils {
    fun compressToPng(bmp: Bitmap, recycle: Boolean): ByteArray? {
        var result: ByteArray? = null

        val stream = ByteArrayOutputStream()
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)
            // Recycling comes after compress, so a throw from compress leaves the bitmap
            // unrecycled.
            if (recycle) {
                bmp.recycle()
            }
            result = stream.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            stream.close()
        }

        return result
    }
}
