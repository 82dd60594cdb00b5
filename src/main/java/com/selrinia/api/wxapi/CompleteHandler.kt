package com.selrinia.api.wxapi

import ad.core.AdLoader

object CompleteHandler : () -> Unit {
    override fun invoke() {
        AdLoader.authCallback = null
    }
}
