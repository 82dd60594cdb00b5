/*
 * Presents string entries in AppMonitor as typed properties. Booleans are stored as the text of
 * true or false and read back with toBoolean. The debug URL falls back to a fixed default when
 * unset.
 */
package com.selrinia.base

import com.selrinia.apiutils.util.AppMonitor

/**
 * Debug switches, kept in AppMonitor so they survive a restart (and go with its clear()).
 */
object DebugConfig {

    private const val KEY_APP_DEBUG = "debug_app"
    private const val KEY_DEBUG_URL = "debug_url"
    private const val KEY_IS_DEBUG_URL = "debug_is_debug_url"
    private const val KEY_IGNORE_AD = "debug_ignore_ad"
    private const val DEFAULT_DEBUG_URL = "https://api.app-server.example/"

    /**
     * isAppDebugEnabled and isAppDebug() read the same entry, and setAppDebug is its only writer
     * here.
     */
    val isAppDebugEnabled: Boolean
        get() = flag(KEY_APP_DEBUG)

    fun isAppDebug(): Boolean = isAppDebugEnabled

    fun setAppDebug(enabled: Boolean) {
        AppMonitor.getInstance().put(KEY_APP_DEBUG, enabled.toString())
    }

    var isDebugUrl: Boolean
        get() = flag(KEY_IS_DEBUG_URL)
        set(value) = AppMonitor.getInstance().put(KEY_IS_DEBUG_URL, value.toString())

    var isIgnoreAd: Boolean
        get() = flag(KEY_IGNORE_AD)
        set(value) = AppMonitor.getInstance().put(KEY_IGNORE_AD, value.toString())

    /**
     * An empty stored value, including one wiped by clear(), selects the default URL.
     */
    val debugUrl: String
        get() = AppMonitor.getInstance().getString(KEY_DEBUG_URL).ifEmpty { DEFAULT_DEBUG_URL }

    fun setDebugUrl(url: String) {
        AppMonitor.getInstance().put(KEY_DEBUG_URL, url)
    }

    /**
     * toBoolean ignores case and treats anything other than true, including an empty value, as
     * false.
     */
    private fun flag(key: String) = AppMonitor.getInstance().getString(key).toBoolean()
}
