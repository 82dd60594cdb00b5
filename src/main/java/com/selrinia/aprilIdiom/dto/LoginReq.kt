/*
 * Login request carrying account, profile, invite and box fields, each a nullable string.
 */
package com.selrinia.aprilIdiom.dto

class LoginReq(
    var unionId:String?,
    var userName:String?,
    var avatar:String?,
    var openId:String?,
    var inviteId: String?,
    var testInviteId: String?,
    var boxId: String?,
)
