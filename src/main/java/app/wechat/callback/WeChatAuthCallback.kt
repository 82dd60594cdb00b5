/*
 * Maps auth outcomes onto one integer state for subclasses: error -1, cancel 0, success 1, denied
 * 2; onDenied drops its code and text, and onReset does nothing.
 */
package app.wechat.callback

import com.selrinia.api.net.response.AccessTokenInfo
import com.selrinia.api.net.response.WeChatUserInfo

abstract class WeChatAuthCallback {

    abstract fun onStateChanged(state: Int)

    abstract fun onUserInfo(info: AccessTokenInfo?, userInfo: WeChatUserInfo)

    fun onError() {
        onStateChanged(-1)
    }

    fun onSuccess() {
        onStateChanged(1)
    }

    fun onCancel() {
        onStateChanged(0)
    }

    fun onDenied(code: Int?, resp: String?) {
        onStateChanged(2)
    }

    fun onReset() {

    }
}
