/*
 * Builds and sends ad report events. startRiskCheck hands a ReportTask to ThreadUtils so the
 * environment check runs off the caller's thread. Its callback ends in reportAdConfig, which
 * flattens an AdReportConfig into an ElementAdData with a JSON extra and passes it to
 * ReportHelper.
 */
package com.selrinia.aprilIdiom.network.logReport;

import android.app.Activity;

import com.selrinia.apiutils.util.ThreadUtils;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.aprilIdiom.dto.ElementAdData;

import channel.ChannelConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReportLogger {

    public static void startRiskCheck(Activity activity, String adReportId, String adCodeId) {
        ReportTask reportTask = new ReportTask(activity, adReportId, adCodeId);
        ThreadUtils.execute(reportTask);
    }

    public static void reportAdConfig(AdReportConfig config) {
        JSONObject extraReport = new JSONObject();
        try {
            extraReport.put("transId", config.transId);
            extraReport.put("boxId", config.boxId);
            extraReport.put("reason", String.valueOf(config.reason));
            extraReport.put("error", config.error);

            extraReport.put("netStateType", config.netStateType);
            extraReport.put("netState", config.netState);
            // The timestamp is taken when the report is built, not when the event recorded in
            // config took place.
            extraReport.put("currentTime", System.currentTimeMillis());

            extraReport.put("adFormat", config.adFormat);
            extraReport.put("adRequestId", config.adRequestId);
            extraReport.put("headerBidding", config.headerBidding);
            Map adExtInfo = config.adExtInfo;
            if (adExtInfo != null)
                extraReport.put("adExtInfo", new JSONObject(adExtInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ElementAdData elementAdData = new ElementAdData(config.adReportId, config.adsenseId, config.type, config.status, config.adCodeId, config.ecpm, ChannelConfig.channel);
        elementAdData.extra = extraReport;
        ReportHelper.reportAd(elementAdData);
    }

}
