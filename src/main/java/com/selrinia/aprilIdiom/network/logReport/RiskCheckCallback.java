/*
 * Turns a risk check result into an ad report, copying the ids from the owning ReportTask.
 */
package com.selrinia.aprilIdiom.network.logReport;

import androidx.annotation.NonNull;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.dto.AdReportConfig;
import com.selrinia.check.report.ResultCallback;

import org.json.JSONObject;

class RiskCheckCallback implements ResultCallback {
    final ReportTask reportTask;

    RiskCheckCallback(ReportTask reportTask) {
        this.reportTask = reportTask;
    }

    @Override
    public void onResult(@NonNull JSONObject netState) {
        Logger.w("checkRiskReport", netState.toString());

        // Status, reason and format are the same fixed values for every result. The check JSON is
        // sent as netState, and every other AdReportConfig field is left as the new object has it.
        AdReportConfig config = new AdReportConfig();
        config.status = 105;
        config.reason = -1;
        config.adReportId = reportTask.adReportId;
        config.adCodeId = reportTask.adCodeId;
        config.netState = netState;
        config.adFormat = "RewardedVideo";

        AdReportLogger.reportAdConfig(config);
    }

}
