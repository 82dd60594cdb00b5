/*
 * Request body holding only a nullable Int user id.
 */
package com.selrinia.aprilIdiom.dto

class UserInfoReq(
    var userId: Int?,
)
