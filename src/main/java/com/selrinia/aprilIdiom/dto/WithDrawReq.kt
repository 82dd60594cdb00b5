/*
 * Immutable holder of eight nullable values passed together as one request object.
 */
package com.selrinia.aprilIdiom.dto

class WithDrawReq(
    val hsToken: String?,
    val adCodeId: String?,
    val boxId: String?,
    val serveType: Int?,
    val serveValue: String?,
    val userId: String?,
    val rid: String?,
    val isBindWxWithdraw: Boolean?
)
