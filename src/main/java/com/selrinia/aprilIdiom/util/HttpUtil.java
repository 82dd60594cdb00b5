/*
 * Runs blocking GET and JSON POST requests through one lazily built OkHttpClient and returns a map
 * of what was observed, not a Response. Each call puts a fresh map in the calling thread's slot.
 * During execute, the logging interceptor writes its messages under "httpMsg" and the event
 * listener writes the remote address under "ip". A thrown exception adds its message under
 * "httpError". The map is read back only after execute returns or fails.
 */
package com.selrinia.aprilIdiom.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.net.SslSocketFactoryProvider;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil {
    static OkHttpClient client;
    /**
     * Replaced on every call, one per calling thread. A blocking call runs the interceptor and the
     * listener on its own thread, so they write into that call's map.
     */
    private static final ThreadLocal<Map<String, Object>> responseMap = new ThreadLocal<>();

    public static Map<String, Object> getSync(String url) {
        if (client == null) {
            initClient();
        }
        responseMap.set(new HashMap<>());
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            // The Response object is not read here, only closed. The body reaches the map only as
            // the interceptor's last logged message.
            call.execute().close();
        } catch (Exception exception) {
            exception.printStackTrace();
            // The exception message can be null, and the key then maps to null. "ip" or "httpMsg"
            // may already be present if the failure came after connecting.
            responseMap.get().put("httpError", exception.getMessage());
            Logger.w("HttpUtil", "postSync:error ");
        }
        return responseMap.get();
    }

    public static Map<String, Object> postJson(String url, String json) {
        if (client == null) {
            initClient();
        }
        responseMap.set(new HashMap<>());
        try {
            // RequestBody.create encodes the string with the charset named in the media type, here
            // UTF-8.
            MediaType JSON = MediaType.parse("application/json;charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            call.execute().close();
        } catch (Exception exception) {
            responseMap.get().put("httpError", exception.getMessage());
        }
        return responseMap.get();
    }

    public static void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each time out after five seconds. An expired timeout reaches the
        // callers' catch blocks as an exception.
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        builder.sslSocketFactory(SslSocketFactoryProvider.getSslSocketFactory());
        HttpUpLoadLoggingInterceptor interceptor = new HttpUpLoadLoggingInterceptor(message -> {
            try {
                // Each message replaces the previous "httpMsg" value. On a thread that never set a
                // map, get() returns null and the put throws; the catch keeps logging going.
                responseMap.get().put("httpMsg", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.w("HttpUtil", message.toString());
        });
        interceptor.setLevel(HttpUpLoadLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);
        builder.eventListener(new EventListener() {

            @Override
            public void connectionAcquired(Call call, Connection connection) {
                super.connectionAcquired(call, connection);
                try {
                    // This is the address of the socket's peer. If any step throws, "ip" is set to
                    // "error" instead.
                    String remoteIp = connection.socket().getInetAddress().getHostAddress();
                    responseMap.get().put("ip", remoteIp);
                } catch (Exception e) {
                    try {
                        responseMap.get().put("ip", "error");
                    } catch (Exception ignored) {
                    }
                }

            }

        });
        client = builder.build();
    }
}
