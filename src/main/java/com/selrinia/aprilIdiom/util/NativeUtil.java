package com.selrinia.aprilIdiom.util;

import com.selrinia.apiutils.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtil {
    /**
     * Maps a bridge action name to ActivityUtils. An unknown action does nothing. A missing key
     * throws JSONException, which is logged, and the action is skipped.
     */
    public static void handleAction(String action, JSONObject data) {
        try {
            if ("shareText".equals(action)) {
                ActivityUtils.shareText(data.getString("title"), data.getString("text"));
            } else if ("shareImage".equals(action)) {
                String title = data.getString("title");
                String text = data.getString("text");
                // The "text" value is passed as both the second and third arguments.
                ActivityUtils.shareImage(title, text, text, data.getString("image"));
            } else if ("openUrl".equals(action)) {
                ActivityUtils.openUrl(data.getString("url"));
            } else if ("openView".equals(action)) {
                ActivityUtils.openView(data.getString("uri"));
            } else if ("textCopy".equals(action)) {
                ActivityUtils.copyText(data.getString("text"));
            }
        } catch (JSONException e) {
            Logger.v( "NativeUtil", "NativeUtil:JSONException");
        }
    }
}
