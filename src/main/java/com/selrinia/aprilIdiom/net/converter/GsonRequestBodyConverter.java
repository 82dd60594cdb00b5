/*
 * A Retrofit request converter that writes the body object with its Gson adapter and reads the
 * tree back as a Map. It wraps that map in a JsonRequestBody, so later stages see fields instead
 * of bytes.
 */
package com.selrinia.aprilIdiom.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Converter;

/**
 * Turns a request model into a JsonRequestBody holding the model's fields as a map.
 */
final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) {
        // With Gson's default mapping of untyped values, numbers come back from this round trip as
        // Double; for example, 5 becomes 5.0.
        Map<String, Object> model = gson.fromJson(adapter.toJsonTree(value), new TypeToken<Map<String, Object>>() {
        }.getType());
        return new JsonRequestBody(model);
    }
}
