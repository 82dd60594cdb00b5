/*
 * Parses a response body into T with a Gson TypeAdapter, trimming surrounding whitespace from the
 * text before parsing.
 */
package app.wechat.api.convert

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.io.Reader
import kotlin.text.Charsets
import okhttp3.ResponseBody
import retrofit2.Converter

internal class JsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
    Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T? {
        var result: T? = null
        val response = value.string().trim()
        val mediaType = value.contentType()
        // Uses the charset from the content type, falling back to UTF-8 when there is no header or
        // it names no charset.
        val charset = mediaType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
        // Re-encodes the trimmed text in that same charset so the reader decodes it back to the
        // same characters.
        val inputStream = ByteArrayInputStream(response.toByteArray(charset))
        val reader: Reader = InputStreamReader(inputStream, charset)
        val jsonReader = gson.newJsonReader(reader)
        // Any parse error is printed and thrown on to the caller; the body is closed either way.
        try {
            result = adapter.read(jsonReader)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            value.close()
        }
        // Returns whatever the adapter read, which may be null.
        return result
    }
}
