/*
 * Request carrying a user id and a box id as nullable strings, unlike the Int userId in AdCntReq.
 */
package com.selrinia.aprilIdiom.dto

class AdGroupReq(
    var userId: String?,
    var boxId: String?,
)
