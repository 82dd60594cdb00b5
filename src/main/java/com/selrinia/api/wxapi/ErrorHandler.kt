package com.selrinia.api.wxapi

import ad.core.AdSdkManager

/**
 * 获取acces_token错误
 */
object ErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        AdSdkManager.authCallback?.onDenied(null, error.message)
        AdSdkManager.authCallback = null
        error.printStackTrace()
    }
}
