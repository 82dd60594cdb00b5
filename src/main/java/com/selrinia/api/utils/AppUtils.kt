/*
 * Support check that returns true for every context.
 */
package com.selrinia.api.utils

import android.content.Context

object AppUtils {
    @JvmStatic
    fun isSupported(context: Context): Boolean {
        return true
    }
}
