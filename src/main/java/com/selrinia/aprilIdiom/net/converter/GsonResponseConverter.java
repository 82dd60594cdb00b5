/*
 * Converts a Retrofit response body to T with a Gson adapter, tolerating responses whose data is
 * an empty string or empty array. convert buffers the whole body as text so the fallback can
 * reparse it after the first attempt fails.
 */
package com.selrinia.aprilIdiom.net.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reading to a String consumes the body; the finally close runs after both the first parse
        // and any fallback.
        String text = value.string();

        Reader reader = new StringReader(text);
        JsonReader jsonReader = gson.newJsonReader(reader);

        try {
            return adapter.read(jsonReader);
        } catch (JsonParseException e) {
            return parseWithFallback(text, e);
        } finally {
            value.close();
        }
    }

    // Retries with an empty "data" ("" or "[]") replaced by null; otherwise rethrows the original error
    private T parseWithFallback(String text, RuntimeException ex) throws IOException {
        try {
            JSONObject json = new JSONObject(text);
            String data = json.optString("data", null);
            // optString returns non-string values as their JSON text, so an empty array also
            // matches "[]".
            if (data != null && ("".equals(data) || "[]".equals(data))) {
                // Putting null removes the key, so the adapter leaves that field at its default.
                json.put("data", null);
                Reader r = new StringReader(json.toString());
                JsonReader jsonReader = gson.newJsonReader(r);
                return adapter.read(jsonReader);
            } else {
                throw ex;
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
