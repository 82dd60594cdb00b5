/*
 * Ad event record sent as ElementData; the superclass receives UserInfoUtil.getUserId() at
 * construction, so each instance keeps the user id current when it was created.
 */
package com.selrinia.aprilIdiom.dto

import androidx.annotation.Keep
import com.selrinia.aprilIdiom.util.UserInfoUtil
import com.selrinia.datareporter.bean.ElementData

@Keep
data class ElementAdData(
    val requestId: String?,
    val adsenseId: String?,
    val type: String?,
    val status: Int?,
    val adCodeId: String?,
    val ecpm: String?,
    val topOn: Int?
) : ElementData(UserInfoUtil.getUserId())
