/*
 * Receives each stage of a WeChat share; only onShareError accepts a null SendMessageToWX
 * response, and start and reset carry none.
 */
package app.wechat.callback

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

interface ShareResultListener {
    fun onShareStart()
    fun onShareSuccess(resp: SendMessageToWX.Resp)
    fun onShareReset()
    fun onShareCancel(resp: SendMessageToWX.Resp)
    fun onShareError(resp: SendMessageToWX.Resp?)
    fun onShareDenied(resp: SendMessageToWX.Resp)
    fun onShareUnsupported(resp: SendMessageToWX.Resp)
}
