/*
 * Request body pairing a task id with a user id, both nullable Ints.
 */
package com.selrinia.aprilIdiom.dto

class AdCntReq(
    var taskId: Int?,
    var userId: Int?
)
