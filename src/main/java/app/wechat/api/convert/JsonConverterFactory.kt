/*
 * A Retrofit converter factory that accepts every request and response type. It builds each
 * converter from Gson's TypeAdapter for that type, and JsonResponseBodyConverter and
 * JsonRequestBodyConverter do the reading and writing. Instances come only from create(), each
 * with its own default Gson.
 */
package app.wechat.api.convert

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Gson-backed converters for the WeChat API: JSON request bodies and JSON responses.
 */
class JsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // This never returns null, so Retrofit picks this factory for every type ahead of any
        // factory registered after it.
        return JsonResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        return JsonRequestBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }

    companion object {
        fun create(): JsonConverterFactory = JsonConverterFactory(Gson())
    }
}
