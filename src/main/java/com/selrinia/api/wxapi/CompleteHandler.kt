/*
 * Clears the login callback when the login request chain completes.
 */
package com.selrinia.api.wxapi

import ad.core.WeChatManager

object CompleteHandler : () -> Unit {
    override fun invoke() {
        WeChatManager.authCallback = null
    }
}
