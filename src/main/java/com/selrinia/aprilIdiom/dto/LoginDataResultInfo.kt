/*
 * Login result extending BaseDTO in which every field starts null until assigned.
 */
package com.selrinia.aprilIdiom.dto

class LoginDataResultInfo : BaseDTO() {
    var _new: Boolean? = null
    var userId: Int? = null
    var md5User: String? = null
    var ts: Long? = null
}
