/*
 * Reports how an authorization ended: cancel, success, error, or failure with optional code and
 * text.
 */
package app.wechat.callback

interface AuthStateListener {
    fun onCancel()
    fun onSuccess()
    fun onError()
    fun onFailure(code: Int?, resp: String?)
}
