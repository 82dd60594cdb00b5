/*
 * Builds and caches the one Retrofit instance that API interfaces are created from. The OkHttp
 * client underneath has 30-second connect, read and write timeouts and a custom SSL socket
 * factory. It also carries a SignInterceptor that adds headers, signs and encrypts bodies, and
 * decrypts responses. Debug builds also log full bodies. The base URL is the debug URL when that
 * option is set, and otherwise a fixed production host.
 */
package com.selrinia.aprilIdiom.net;

import com.selrinia.apiutils.net.HttpLoggingInterceptor;
import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.net.converter.GsonConverterFactory;
import com.selrinia.aprilIdiom.util.RsaUtil;
import com.selrinia.base.DebugConfig;
import com.selrinia.encrypt.EncryptManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitProvider {
    private static Retrofit retrofit;

    /**
     * The body runs only while retrofit is null, so the settings are fixed by the first call to
     * getRetrofit.
     */
    private static void initRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.sslSocketFactory(SslSocketFactoryProvider.getSslSocketFactory());
            SignInterceptor signInterceptor = new SignInterceptor();
            signInterceptor.encryptEnabled = false;
            // Registered before the logging interceptor, which therefore runs inside it. The
            // logger sees the already signed and encrypted request and the response before
            // SignInterceptor decrypts it. That is why transform tries to decrypt each message.
            builder.addInterceptor(signInterceptor);
            if (DebugConfig.INSTANCE.isAppDebug()) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Logger.w("okhttp", message);
                    }

                    @Override
                    public String transform(String message) {
                        try {
                            // On a decryption failure the exception is printed and the original
                            // text is logged unchanged.
                            message = RsaUtil.decryptByPublicKey(message, EncryptManager.INSTANCE.getResponseSign());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return message;
                    }
                });
                // BODY level logs the request and response lines, headers and bodies.
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor);
            }
            OkHttpClient httpClient = builder.build();
            String baseUrl = DebugConfig.INSTANCE.isDebugUrl() ? DebugConfig.INSTANCE.getDebugUrl() : "https://api.app-server.example/";
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.createDefault())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }

    /**
     * 将Web请求接口转化为具体执行者
     */
    public static Retrofit getRetrofit() {
        initRetrofit();
        return retrofit;
    }
}
