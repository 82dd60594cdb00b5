/*
 * Turns any model into a HashMap by writing it to JSON and reading it back with JsonHelper's Gson,
 * so the map follows the same naming and null rules as request bodies.
 */
package com.selrinia.aprilIdiom.util;

import com.google.gson.reflect.TypeToken;
import com.selrinia.aprilIdiom.net.converter.JsonHelper;

import java.util.HashMap;

public class RequestParamUtil {

    /**
     * The model's fields by name, as its JSON would carry them (null fields left out).
     */
    public static HashMap<String, Object> toMap(Object model) {
        return JsonHelper.getGson().fromJson(JsonHelper.toJson(model), new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }
}
