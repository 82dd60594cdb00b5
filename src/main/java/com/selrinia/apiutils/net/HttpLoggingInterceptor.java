/*
 * Adapts OkHttp's logging interceptor to this package's Level and Logger types. The constructor
 * builds the delegate, and intercept forwards each call to it unchanged.
 */
package com.selrinia.apiutils.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs requests and responses through OkHttp's logging interceptor. Each line is first passed
 * through the logger's transform(), which may rewrite it (e.g. decrypt a body), then handed to log().
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        /**
         * These names must match OkHttp's Level constants exactly. setLevel converts by name, so a
         * name that differs makes valueOf throw IllegalArgumentException.
         */
        NONE, BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);

        String transform(String message);
    }

    private final okhttp3.logging.HttpLoggingInterceptor delegate;

    public HttpLoggingInterceptor(Logger logger) {
        delegate = new okhttp3.logging.HttpLoggingInterceptor(message -> logger.log(logger.transform(message)));
    }

    /**
     * Sets the level.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        // Returns this, so the call can be chained after the constructor.
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
