/*
 * Field names match the reply's JSON keys. isSuccess is true when errcode is absent or 0, and
 * false for any other code, such as 1.
 */
package com.selrinia.api.net.response

/**
 * Answer of sns/oauth2/access_token. On failure only errcode and errmsg are set.
 */
class AccessTokenInfo {
    var errcode: Int? = null
    var errmsg: String? = null
    var access_token: String? = null
    var openid: String? = null

    fun isSuccess(): Boolean = errcode == null || errcode == 0
}
