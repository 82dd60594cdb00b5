/*
 * Reports a failed login request to authCallback as onDenied with the error's message, then clears
 * the callback.
 */
package com.selrinia.api.wxapi

import ad.core.WeChatManager

/**
 * 获取acces_token错误
 */
object ErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        WeChatManager.authCallback?.onDenied(null, error.message)
        WeChatManager.authCallback = null
        error.printStackTrace()
    }
}
