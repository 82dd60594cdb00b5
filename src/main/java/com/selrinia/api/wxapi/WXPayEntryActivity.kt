/*
 * Receives the WeChat app's reply to a payment request and passes the outcome to
 * WeChatManager.payListener. onCreate hands the intent to the SDK, which calls onResp. The error
 * code picks one listener method, the listener is then cleared, and the activity finishes in
 * onResume.
 */
package com.selrinia.api.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.selrinia.api.utils.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import ad.core.WeChatManager

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        private const val RETURN_MSG_TYPE_PAY = 5
        private val tag = WXPayEntryActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val api = WXAPIFactory.createWXAPI(this, WeChatManager.credentials.appId, true)
        api.handleIntent(intent, this)

        Logger.log(tag, "onCreate WeChatAppId = " + WeChatManager.credentials.appId)
    }

    override fun onReq(baseReq: BaseReq?) {
        Logger.log(tag, "onReq($baseReq)")
    }

    override fun onResp(baseResp: BaseResp?) {
        Logger.log(tag, "onResp($baseResp)")
        // Only responses of the pay type are handled; other types and null leave payListener in
        // place.
        if (baseResp?.type == RETURN_MSG_TYPE_PAY) {
            // ERR_AUTH_DENIED maps to onError, while codes outside the three named ones go to
            // onFailure with the raw code and message.
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    WeChatManager.payListener?.onSuccess()
                }
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    WeChatManager.payListener?.onError()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    WeChatManager.payListener?.onCancel()
                }
                else -> {
                    Logger.log(tag, "errCode = " + baseResp.errCode + "  errStr = " + baseResp.errStr)
                    WeChatManager.payListener?.onFailure(baseResp.errCode,baseResp.errStr)
                }
            }
            // Cleared after any pay response, so a later reply finds no listener.
            WeChatManager.payListener = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log(tag, "onActivityResult($requestCode, $resultCode, $data)")
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Closing here ends the activity once the result has been dispatched from onCreate.
     */
    override fun onResume() {
        super.onResume()
        Logger.log(tag, "onResume")
        finish()
    }
}
