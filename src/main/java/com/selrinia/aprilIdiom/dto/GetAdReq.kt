/*
 * Ad fetch request in which every field is nullable and adType is an Int.
 */
package com.selrinia.aprilIdiom.dto

class GetAdReq(
    var requestId: String?,
    var adCodeId: String?,
    var boxId: String?,
    var userId: String?,
    var adType: Int?
)
