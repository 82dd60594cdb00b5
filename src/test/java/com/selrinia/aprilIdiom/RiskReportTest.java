/*
 * Collects the status-105 entries from every ad-report batch the server received and polls while
 * moving the clock 1 s at a time. obj unwraps org.json objects that arrive as nameValuePairs. The
 * first test checks the fields and sections of the report sent at game start, including the SHA-1
 * of CERT and the app's own package. The second shows that a rewarded-video request sends a second
 * report carrying the requestId and adCodeId of the getAd call.
 */
package com.selrinia.aprilIdiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The device risk report, sent as a status-105 ad report. */
public class RiskReportTest extends AppTestBase {

    /** The status-105 entries of the ad-report batches the server got. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> riskEntries() {
        // Entries are collected in the order the batches arrived, so index 0 is the report sent at
        // start.
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> body : server.getBodies("/v2/app/ad/log")) {
            for (Map<String, Object> entry : (List<Map<String, Object>>) body.get("elementLog")) {
                // Parsed numbers can be doubles, so status is compared through intValue.
                if (((Number) entry.get("status")).intValue() == 105) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    private void awaitRiskEntries(int count) {
        await(() -> {
            // Each poll moves the clock 1 s so that batched reports get flushed to the server.
            advance(1000);
            return riskEntries().size() >= count;
        });
    }

    /** The member of a JSON object as sent (org.json objects arrive wrapped in nameValuePairs). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Map<String, Object> parent, String key) {
        Map<String, Object> child = (Map<String, Object>) parent.get(key);
        assertNotNull(key, child);
        // Both shapes are accepted: a plain map, or one holding a nameValuePairs map.
        return child.containsKey("nameValuePairs") ? (Map<String, Object>) child.get("nameValuePairs") : child;
    }

    @Test
    public void riskReportAtGameStartArrivesAsStatus105AdReport() throws Exception {
        startApp();
        awaitRiskEntries(1);
        Map<String, Object> extra = obj(riskEntries().get(0), "extra");
        assertEquals("RewardedVideo", extra.get("adFormat"));
        assertEquals("-1", extra.get("reason"));
        Map<String, Object> report = obj(extra, "netState");
        // obj asserts that each section exists; its contents are not checked here.
        for (String section : new String[]{"emulatorCheck", "rootCheck", "hookCheck", "moreOpen", "debug", "apkFull", "apkList"}) {
            obj(report, section);
        }
        // Builds uppercase hex pairs joined by colons; for example, the bytes 0x0A and 0xFF give
        // "0A:FF".
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(CERT)) {
            sha.append(sha.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        assertEquals(sha.toString(), obj(report, "apkFull").get("apkSHA"));
        // The app's own package must appear among the listed packages.
        assertTrue(obj(report, "apkList").containsKey(app.getPackageName()));
    }

    @Test
    public void riskReportBeforeRewardedVideoCarriesTheAdsRequestAndCode() {
        startApp();
        awaitRiskEntries(1);
        page().callNative("showVideoAd", "{\"taskId\":\"1\"}");
        awaitRiskEntries(2);
        Map<String, Object> getAd = server.getBodies("/v2/app/getAd").get(0);
        Map<String, Object> entry = riskEntries().get(1);
        // The requestId must be non-empty, so the equality below cannot pass on two empty values.
        assertTrue(getAd.get("requestId").toString().length() > 0);
        assertEquals(getAd.get("requestId"), entry.get("requestId"));
        assertEquals(getAd.get("adCodeId"), entry.get("adCodeId"));
    }
}
