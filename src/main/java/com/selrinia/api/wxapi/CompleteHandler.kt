package com.selrinia.api.wxapi

import ad.core.AdSdkManager

object CompleteHandler : () -> Unit {
    override fun invoke() {
        AdSdkManager.authCallback = null
    }
}
