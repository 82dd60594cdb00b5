/*
 * Withdrawal request body in which every field is nullable, including the isBindWxWithdraw flag.
 */
package com.selrinia.aprilIdiom.dto

class CashOutReq(
    var adCodeId:String?,
    var boxId: String?,
    var serveType: Int?,
    var serveValue: String?,
    var userId: String?,
    var rid:String?,
    var isBindWxWithdraw: Boolean?
)
