/*
 * Parses text into a JSONObject. It returns null for null, empty or literal "null" input, and for
 * any text JSONObject rejects, such as a JSON array.
 */
package com.selrinia.aprilIdiom.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static JSONObject parseJsonObject(String jsonString) {
        if (jsonString == null) {
            return null;
        }

        if ("".equals(jsonString)) {
            return null;
        }

        if ("null".equals(jsonString)) {
            return null;
        }

        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return null;
        }
    }
}
