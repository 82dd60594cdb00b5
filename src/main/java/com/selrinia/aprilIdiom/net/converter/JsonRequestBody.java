/*
 * A request body that stores a field map and turns it into JSON only in writeTo, using
 * JsonHelper's Gson, under a fixed UTF-8 JSON content type.
 */
package com.selrinia.aprilIdiom.net.converter;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A JSON request body that keeps its model, so SignInterceptor can sign and encrypt it.
 */
public class JsonRequestBody extends RequestBody {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Map<String, ?> model;

    public JsonRequestBody(Map<String, ?> model) {
        this.model = model;
    }

    public Map<String, ?> getModel() {
        return model;
    }

    @Override
    public MediaType contentType() {
        return MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The JSON is written afresh on each write, and contentLength keeps OkHttp's default of
        // -1, so the length is not known before sending.
        sink.writeUtf8(JsonHelper.toJson(model));
    }
}
