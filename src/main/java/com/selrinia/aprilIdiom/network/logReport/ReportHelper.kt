/*
 * Connects DataReporter to IdiomCommonApi. initReport registers a sender, and DataReporter hands
 * each batch to sendReport. sendReport posts the batch to the ad or data endpoint and answers
 * through the ReportCallback with a success flag and the batch's time. reportAd and reportElement
 * pass single events to DataReporter, and reportElement tags each event with the current user id.
 */
@file:JvmName("ReportHelper")

package com.selrinia.aprilIdiom.network.logReport

import android.content.Context
import com.selrinia.aprilIdiom.dto.BaseDTO
import com.selrinia.aprilIdiom.dto.ElementAdData
import com.selrinia.aprilIdiom.dto.ReqDataReport
import com.selrinia.aprilIdiom.net.ApiCallback
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi
import com.selrinia.aprilIdiom.util.UserInfoUtil
import com.selrinia.datareporter.report.DataReporter
import com.selrinia.datareporter.report.ReportCallback
import com.selrinia.datareporter.bean.ElementData
import retrofit2.Call
import retrofit2.Response

fun initReport(context: Context) {
    DataReporter.registerSender(context) { datas, time, isAdData, resultCallback ->
        sendReport(
            datas, time, isAdData, resultCallback
        )
    }
}

private fun sendReport(
    datas: MutableList<ElementData>,
    time: Long,
    isAdData: Boolean,
    resultCallback: ReportCallback
) {
    val apiCallback = object : ApiCallback<BaseDTO>() {
        // Left empty because the result is reported from onResponse and onFailure instead.
        override fun onSuccess(data: BaseDTO?) {

        }

        override fun onFailure(call: Call<BaseDTO>, t: Throwable) {
            resultCallback.onResult(false, time)
        }

        // Reports success only for an HTTP 2xx response whose body has code 200. Every other path,
        // including a thrown exception, falls through to report false.
        override fun onResponse(call: Call<BaseDTO>, response: Response<BaseDTO>) {
            super.onResponse(call, response)
            try {
                if (response.isSuccessful) {
                    resultCallback.onResult(
                        response.body() != null && response.body()!!.code == 200,
                        time
                    )
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            resultCallback.onResult(false, time)
        }
    }
    // isAdData picks the endpoint, and both endpoints receive the batch wrapped in ReqDataReport.
    if (isAdData) {
        IdiomCommonApi.reportAdInfo(ReqDataReport(datas), apiCallback)
    } else {
        IdiomCommonApi.reportDataInfo(ReqDataReport(datas), apiCallback)
    }
}

fun reportAd(element: ElementAdData) {
    DataReporter.reportAd(element)
}

/**
 * 统计元素事件
 */
fun reportElement(elementName: String, data: Any?) {
    // The user id is read at call time, so each event carries whatever UserInfoUtil returns at
    // that moment.
    DataReporter.reportElement(
        ElementData(
            UserInfoUtil.getUserId(),
            elementName, data
        )
    )
}
