/*
 * Field names match the reply's JSON keys. isSuccess treats a missing errcode or 0 as success, and
 * any other value, such as 1, as failure.
 */
package com.selrinia.api.net.response

/**
 * Answer of sns/userinfo. On failure only errcode and errmsg are set.
 */
class WeChatUserInfo {
    var errcode: Int? = null
    var errmsg: String? = null
    var openid: String? = null
    var nickname: String? = null
    var headimgurl: String? = null
    var unionid: String? = null

    fun isSuccess(): Boolean = errcode == null || errcode == 0
}
