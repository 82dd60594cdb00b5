/*
 * Receives a report code and its JSON data, the same pair that AdMatterParser's report function
 * takes.
 */
package app.ad;

import org.json.JSONObject;

public interface ReportListener {
    void onResult(Integer code, JSONObject data);
}
