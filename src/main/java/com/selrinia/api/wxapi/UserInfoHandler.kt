/*
 * Handles the user-info reply of a login: a successful reply goes to onUserInfo with the token
 * supplied lazily by accessTokenProvider, otherwise onDenied gets the reply's error code and
 * message.
 */
package com.selrinia.api.wxapi

import com.selrinia.api.net.response.AccessTokenInfo
import com.selrinia.api.net.response.WeChatUserInfo

import ad.core.WeChatManager

/**
 * 手动获取微信用户信息
 */
class UserInfoHandler(private val accessTokenProvider: () -> AccessTokenInfo?) : (WeChatUserInfo) -> Unit {
    override fun invoke(userInfo: WeChatUserInfo) {
        if (userInfo.isSuccess()) {
            WeChatManager.authCallback?.onUserInfo(accessTokenProvider.invoke(), userInfo)
        } else {
            WeChatManager.authCallback?.onDenied(userInfo.errcode, userInfo.errmsg)
        }
    }
}
