package com.selrinia.api.wxapi

import ad.core.AdLoader

/**
 * 获取acces_token错误
 */
object ErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        AdLoader.authCallback?.onDenied(null, error.message)
        AdLoader.authCallback = null
        error.printStackTrace()
    }
}
