/*
 * An OkHttp interceptor that gathers facts about each call into one map and hands the map to a
 * Logger as a single record. The volatile level decides how much goes in. NONE passes the call
 * through without logging, BASIC adds host, method, protocol, sizes, status and timing, HEADERS
 * adds request and response headers, and BODY adds bodies that are plain text. isEncoded and
 * isPlainText decide whether a body is read, so compressed or binary bodies give only their sizes.
 * At any level but NONE the map is logged once per call, including when the call throws.
 */
package com.selrinia.aprilIdiom.util;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;

public final class HttpUpLoadLoggingInterceptor implements Interceptor{
  private static final Charset utf8Charset = Charset.forName("UTF-8");

  /**
   * Receives the finished map; DEFAULT prints its toString at INFO level through OkHttp's
   * Platform.
   */
  public interface Logger {
    void log(Map<String,Object> map);

    /** A {@link com.selrinia.aprilIdiom.util.HttpUpLoadLoggingInterceptor.Logger} defaults output appropriate for the current platform. */
    Logger DEFAULT = new Logger() {
        @Override
        public void log(Map<String,Object> map) {
            Platform.get().log(Log.INFO, map.toString(), null);
        }

    };
  }

  public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
  }
   private final Logger logger;


  public HttpUpLoadLoggingInterceptor(Logger logger) {
    this.logger = logger;
  }

   /**
    * intercept reads this once into a local, so a setLevel from another thread affects only later
    * calls.
    */
   private volatile Level level = Level.NONE;

   private boolean isEncoded(Headers headers) {
    String contentEncoding = headers.get("Content-Encoding");
    // Any Content-Encoding other than identity, such as gzip, means the raw bytes are not readable
    // text, so bodies with it are not read.
    return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
  }

  /** Returns true if the body in question probably contains human readable text. Uses a small sample
   * of code points to detect unicode control characters commonly used in binary file signatures. */
  static boolean isPlainText(Buffer buffer) {
    try {
      Buffer prefix = new Buffer();
      // Only the first 64 bytes, and at most 16 code points of them, are checked. A control
      // character that is not whitespace, such as a NUL byte, marks the body as binary.
      long byteCount = buffer.size() < 64 ? buffer.size() : 64;
      buffer.copyTo(prefix, 0, byteCount);
      for (int i = 0; i < 16; i++) {
        if (prefix.exhausted()) {
          break;
        }
        int codePoint = prefix.readUtf8CodePoint();
        if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
          return false;
        }
      }
      return true;
    } catch (EOFException e) {
      return false; // Truncated UTF-8 sequence.
    }
  }

  /**
   * Set the level of logging.
   *
   * @param level The desired level. Use {@link Level#NONE} to turn of logging.
   * @return This instance.
   */
  public HttpUpLoadLoggingInterceptor setLevel(Level level) {
    Objects.requireNonNull(level, "level == null. Use Level.NONE instead.");
    this.level = level;
    return this;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Map<String,Object> map = new HashMap<>();
    Response response = null;

    try {
      Level level = this.level;

      Request request = chain.request();
      if (level == Level.NONE) {
        return chain.proceed(request);
      }


      boolean logBody = level == Level.BODY;
      boolean logHeaders = logBody || level == Level.HEADERS;

      RequestBody requestBody = request.body();
      boolean hasRequestBody = requestBody != null;

      Connection connection = chain.connection();
      // chain.connection() is null when this runs as an application interceptor, and HTTP/1.1 is
      // recorded in that case.
      Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

      // Only the host is recorded, not the path or query.
      map.put("url",request.url().host());
      map.put("method",request.method());
      map.put("protocol",protocol);

      // BASIC records the length even when it is -1 (unknown), while the header levels leave -1
      // out.
      if (!logHeaders && hasRequestBody) {
        map.put("Content-Length",requestBody.contentLength());
      }

      if (logHeaders) {
        if (hasRequestBody) {
          if (requestBody.contentType() != null) {
            map.put("Content-Type",requestBody.contentType());
          }
          if (requestBody.contentLength() != -1) {
            map.put("Content-Length",requestBody.contentLength());
          }
        }

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
          String name = headers.name(i);
          // Skip headers from the request body as they are explicitly logged above.
          if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
            // Keys get the prefix header-, and a repeated header name keeps only its last value
            // because the map replaces earlier entries.
            map.put("header-"+name,headers.value(i));
          }
        }

        if (logBody && hasRequestBody) {

          if (isEncoded(request.headers())) {

          } else {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = utf8Charset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
              charset = contentType.charset(utf8Charset);
            }

            if (isPlainText(buffer)) {
              String value = buffer.readString(charset);
              // A lone % not followed by two hex digits becomes %25 and each + becomes %2B, so
              // URLDecoder neither throws on the stray % nor turns + into a space. For "a+b%zz%41"
              // the record shows "a+b%zzA".
              String escaped = value.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
              // The body is URL-decoded as UTF-8 whatever charset the content type named.
              map.put("body",URLDecoder.decode(escaped, "UTF-8"));
              map.put("Content-Length",requestBody.contentLength());
            } else {
              map.put("Content-Length",requestBody.contentLength());
            }
          }
        }
      }

      long startNs = System.nanoTime();
      response = chain.proceed(request);
      long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

      ResponseBody responseBody = response.body();
      long contentLength = responseBody.contentLength();
      String bodySize = contentLength != -1 ? contentLength+"-byte" : "unknown-length";

      map.put("responseCode",response.code());
      map.put("responseTime",tookMs+"ms");
      map.put("responseBodySize",bodySize);


      if (logHeaders) {
        Headers headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
          map.put("resHeader-"+headers.name(i),headers.value(i));
        }

        if (logBody && HttpHeaders.hasBody(response)) {
          if (isEncoded(response.headers())) {

          } else {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE loads the whole response into the source's buffer, and
            // reading a clone of that buffer below leaves the body unread for the caller.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = utf8Charset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
              try {
                charset = contentType.charset(utf8Charset);
              } catch (UnsupportedCharsetException e) {
                // An unsupported charset ends logging early with what has been gathered, and the
                // response is still returned.
                logger.log(map);

                return response;
              }
            }

            // A binary body is recorded by its buffered size only.
            if (!isPlainText(buffer)) {
              map.put("bufferSize",buffer.size());
              logger.log(map);

              return response;
            }

            // A declared length of zero skips the text but still records the buffered size.
            if (contentLength != 0) {
              map.put("response",buffer.clone().readString(charset));
            }
            map.put("responseSize",buffer.size());
          }
        }
      }
    }catch (Exception e){
      // Once a response exists, an exception is recorded under error and swallowed, and the
      // response is logged and returned as usual.
      try {
        map.put("error",e.getMessage());
      }catch (Exception ignore){

      }
      // With no response yet, the failure is logged and passed on to the caller.
      if (response == null) {
        logger.log(map);
        throw e;
      }
    }

    logger.log(map);
    return response;
  }


}
