/*
 * Receives the WeChat app's replies to login and share requests and reports them through callbacks
 * held in WeChatManager. onCreate hands the intent to the SDK, which calls onResp. A login code is
 * exchanged for an access token and then for user info, while share results go straight to
 * shareListener. Each callback is set to null after its final result, and the activity finishes in
 * onResume.
 */
package com.selrinia.api.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.selrinia.api.net.response.AccessTokenInfo
import com.selrinia.api.net.response.WeChatUserInfo
import com.selrinia.api.utils.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

import ad.core.WeChatManager
import app.wechat.api.WeChatApi

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        /**
         * Compared with BaseResp.type to tell a login response from a share response; any other
         * type is ignored.
         */
        private const val RETURN_MSG_TYPE_LOGIN = 1
        private const val RETURN_MSG_TYPE_SHARE = 2
        private val tag = WXEntryActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // handleIntent parses the result carried by the launching intent and calls onReq or onResp
        // on this object.
        val api = WXAPIFactory.createWXAPI(this, WeChatManager.credentials.appId, true)
        api.handleIntent(intent, this)

        Logger.log(tag, "onCreate  WeChatAppId = " + WeChatManager.credentials.appId)
    }

    override fun onReq(baseReq: BaseReq?) {
        Logger.log(tag, "onReq($baseReq)")
    }

    override fun onResp(baseResp: BaseResp?) {
        Logger.log(tag, ("onResp:" + baseResp?.errCode + "--" + baseResp?.errStr + "--" + baseResp?.openId + "--" + baseResp?.transaction))

        // A null response fails both type checks, so no callback is called or cleared.
        if (baseResp?.type == RETURN_MSG_TYPE_LOGIN) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> { // 授权成功
                    val code = (baseResp as? SendAuth.Resp)?.code // 获取accessToken

                    // Set by the filter and read later through UserInfoHandler, so the token still
                    // reaches onUserInfo after flatMap has replaced it with the user-info value.
                    var accessToken: AccessTokenInfo? = null
                    WeChatApi.getAccessToken(WeChatManager.credentials.appId, WeChatManager.credentials.appSecret, code)
                            .filter {
                                accessToken = it
                                handleTokenResult(it)
                            }.flatMap {
                                fetchUserInfo(it)
                            }.subscribeBy(
                                    onError = ErrorHandler,
                                    onComplete = CompleteHandler,
                                    onNext = UserInfoHandler { accessToken }
                            )
                }
                // Denied and cancelled logins each get their own callback; any other error code
                // reports onDenied with no code or message.
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    WeChatManager.authCallback?.onDenied(baseResp.errCode, baseResp.errStr)
                    WeChatManager.authCallback = null
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    WeChatManager.authCallback?.onCancel()
                    WeChatManager.authCallback = null
                }
                else -> {
                    WeChatManager.authCallback?.onDenied(null, null)
                    WeChatManager.authCallback = null
                }
            }
        } else if (baseResp?.type == RETURN_MSG_TYPE_SHARE) {
            // If the cast fails, resp is null and the when falls to the else branch, so
            // onShareError receives null.
            val resp = baseResp as? SendMessageToWX.Resp
            when (resp?.errCode) {
                BaseResp.ErrCode.ERR_OK -> { // 发送成功
                    WeChatManager.shareListener?.onShareSuccess(resp)
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> { // 分享被拒绝
                    WeChatManager.shareListener?.onShareDenied(resp)
                }
                BaseResp.ErrCode.ERR_SENT_FAILED -> { // 发送失败
                    WeChatManager.shareListener?.onShareUnsupported(resp)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> { // 取消分享
                    WeChatManager.shareListener?.onShareCancel(resp)
                }
                else -> { // 分享失败
                    WeChatManager.shareListener?.onShareError(resp)
                }
            }
            WeChatManager.shareListener = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log(tag, "onActivityResult($requestCode, $resultCode, $data)")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        Logger.log(tag, "onResume()")
        // onCreate -> onNewIntent -> onResp -> onResume（这个过程）
        finish()
    }

    /**
     * Serves as the filter predicate: it returns the token's success flag, and on failure it also
     * reports the error code and message and clears authCallback.
     */
    private fun handleTokenResult(response: AccessTokenInfo): Boolean {
        val isSuccess = response.isSuccess()
        if (!isSuccess) {
            WeChatManager.authCallback?.onDenied(response.errcode, response.errmsg)
            WeChatManager.authCallback = null
        }
        return isSuccess
    }

    private fun fetchUserInfo(response: AccessTokenInfo): Observable<WeChatUserInfo> {
        return WeChatApi.getUserInfo(response.access_token, response.openid)
    }
}
