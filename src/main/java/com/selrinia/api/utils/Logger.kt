/*
 * Keeps a log call signature for callers; tag and msg are never used.
 */
package com.selrinia.api.utils

import ad.core.WeChatManager

object Logger {
    fun log(tag: String, msg: String?) {
        // Only the SDK state is read here; nothing is printed.
        WeChatManager.isInitialized
    }
}
