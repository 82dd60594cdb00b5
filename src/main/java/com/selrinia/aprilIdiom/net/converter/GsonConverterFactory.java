/*
 * Retrofit converter factory that pairs a Gson type adapter with request and response converters.
 * Responses use the Gson given to create, or GsonUtils.getGson() through createDefault, and are
 * parsed by GsonResponseConverter; request bodies are built with the Gson from
 * JsonHelper.getGson() instead.
 */
package com.selrinia.aprilIdiom.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.selrinia.apiutils.util.GsonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory{

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory createDefault() {
        return create(GsonUtils.getGson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // Rejects null at creation, so responseBodyConverter never sees a null gson.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // This local shadows the field, so request serialization does not depend on the Gson
        // passed to create.
        Gson gson = JsonHelper.getGson();
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(gson, adapter);
    }
}
