/*
 * Reports a list of IPs for an ad request; userId must be non-null and type defaults to 0.
 */
package com.selrinia.aprilIdiom.dto

data class IpErrorReq(
    val requestId: String?,
    val adCodeId: String?,
    val ipList: List<String>,
    val userId: String,
    val type: Int = 0
)
