/*
 * Wraps a list of ElementData records, such as ElementAdData, into one report body.
 */
package com.selrinia.aprilIdiom.dto

import androidx.annotation.Keep
import com.selrinia.datareporter.bean.ElementData

@Keep
data class ReqDataReport(val elementLog: List<ElementData>)
