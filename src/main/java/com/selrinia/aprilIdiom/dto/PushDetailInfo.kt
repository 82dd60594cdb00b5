/*
 * Open base class for push entry details; the strings start null and isAd starts false.
 */
package com.selrinia.aprilIdiom.dto

open class PushDetailInfo {
    var avatar: String? = null
    var createTime: String? = null
    var isAd = false
    var showName: String? = null
    var userName: String? = null
}
