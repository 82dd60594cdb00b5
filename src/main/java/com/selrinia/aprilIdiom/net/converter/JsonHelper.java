/*
 * Gives request bodies and signing one shared Gson from GsonUtils, so both write a model as the
 * same text.
 */
package com.selrinia.aprilIdiom.net.converter;

import com.google.gson.Gson;
import com.selrinia.apiutils.util.GsonUtils;

/**
 * The Gson that request bodies and their signatures are written with.
 */
public class JsonHelper {

    public static Gson getGson() {
        return GsonUtils.getGson();
    }

    public static String toJson(Object value) {
        return getGson().toJson(value);
    }
}
