/*
 * Receives the assembled report JSON once RiskReport finishes every enabled check.
 */
package com.selrinia.check.report

import org.json.JSONObject

interface ResultCallback {
    fun onResult(result: JSONObject)
}
