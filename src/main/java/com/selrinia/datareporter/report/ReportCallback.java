/*
 * Lets DataReporter's flush learn whether a batch went out; false puts the batch back.
 */
package com.selrinia.datareporter.report;

/**
 * The sender's answer for one batch, identified by the batch's time.
 */
public interface ReportCallback {
    void onResult(boolean success, long time);
}
