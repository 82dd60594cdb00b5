/*
 * Request that saves game data as one nullable string for an Int user id.
 */
package com.selrinia.aprilIdiom.dto

class SaveGameDataReq(
    var userId: Int?,
    var data: String?
)
