/*
 * Background task that runs a RiskReport with all six check flags enabled. It hands the result to
 * a RiskCheckCallback built around this task, and the callback reads the task's adReportId and
 * adCodeId.
 */
package com.selrinia.aprilIdiom.network.logReport;

import android.app.Activity;

import com.selrinia.apiutils.util.ThreadUtils;
import com.selrinia.check.report.RiskReport;

class ReportTask extends ThreadUtils.Task<Object> {
    final Activity activity;
    final String adReportId;
    final String adCodeId;

    ReportTask(Activity activity, String adReportId, String adCodeId) {
        this.activity = activity;
        this.adReportId = adReportId;
        this.adCodeId = adCodeId;
    }

    @Override
    public Object doInBackground() throws Throwable {
        new RiskReport.Builder()
                .setDebug(true)
                .setEmulator(true)
                .setHook(true)
                .setMoreOpen(true)
                .setRoot(true)
                .setApkFull(true)
                .start(activity, new RiskCheckCallback(this));

        // Nothing is returned here; the outcome reaches reportAdConfig only through the callback.
        return null;
    }
}
