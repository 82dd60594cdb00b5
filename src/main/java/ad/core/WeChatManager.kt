/*
 * Wraps the WeChat open SDK's IWXAPI to send a login request and an image share. init() must run
 * first: it stores the credentials and creates and registers api, and both senders use that
 * lateinit field, so sending earlier throws. Before sending, each sender stores its listener in
 * one shared public slot, so a second request of the same kind replaces the first one's listener.
 */
package ad.core

import android.app.Application
import android.graphics.Bitmap
import app.wechat.callback.AuthStateListener
import app.wechat.callback.ShareResultListener
import app.wechat.callback.WeChatAuthCallback
import app.wechat.config.AppCredentials
import com.selrinia.api.enums.Scene
import com.selrinia.api.utils.BitmapUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The app's WeChat facade: login (SendAuth) and image share. The wxapi activities hand the
 * results to the callback slots below, which hold one pending request each.
 */
object WeChatManager {

    /**
     * Gives Java callers WeChatManager.instance as a plain static field; it is the object itself.
     */
    @JvmField
    val instance = this

    lateinit var credentials: AppCredentials

    var isInitialized = false

    var authCallback: WeChatAuthCallback? = null

    var shareListener: ShareResultListener? = null

    var payListener: AuthStateListener? = null

    private lateinit var api: IWXAPI

    fun init(application: Application, credentials: AppCredentials) {
        this.credentials = credentials
        // The third argument, true, asks the SDK to check the app's signature.
        api = WXAPIFactory.createWXAPI(application, credentials.appId, true)
        api.registerApp(credentials.appId)
    }

    /**
     * Shares the bitmap as an image to the scene, with a thumbnail scaled to thumbW x thumbH.
     */
    fun shareImage(bitmap: Bitmap, scene: Scene, listener: ShareResultListener?, thumbW: Int, thumbH: Int) {
        shareListener = listener
        // The full image goes to WeChat as PNG bytes inside a WXImageObject.
        val message = WXMediaMessage(WXImageObject(BitmapUtils.compressToPng(bitmap, false)))
        // The thumbnail is a scaled copy of the same bitmap. For example, thumbW = thumbH = 150
        // gives a 150 x 150 PNG in thumbData.
        message.thumbData = BitmapUtils.compressToPng(Bitmap.createScaledBitmap(bitmap, thumbW, thumbH, true), true)
        val req = SendMessageToWX.Req()
        // The SDK echoes transaction back with the reply, so a millisecond stamp such as
        // "img1700000000000" lets a reply be matched to its share.
        req.transaction = "img" + System.currentTimeMillis()
        req.message = message
        // Converts the Scene enum to the SDK's integer scene constant.
        req.scene = scene.value
        api.sendReq(req)
    }

    /**
     * Asks WeChat for user-info authorization; the answer reaches WXEntryActivity.
     */
    fun requestAuth(callback: WeChatAuthCallback) {
        authCallback = callback
        val req = SendAuth.Req()
        // snsapi_userinfo requests access to the user's profile.
        req.scope = "snsapi_userinfo"
        // WeChat returns state unchanged with the reply, so it ties the answer to this request.
        req.state = "login" + System.currentTimeMillis()
        api.sendReq(req)
    }
}
