/*
 * OkHttp interceptor that rewrites every outgoing API request and decrypts replies to non-GET
 * calls. intercept may move the request to the host stored in preferences, or to a fixed address
 * when a config flag is set. It then adds app, channel and device headers and a fresh nonce. GET
 * requests get only these headers. Form bodies and other body types are reposted as they are. JSON
 * bodies, and non-GET requests without a body, are merged with a request time, MD5-signed,
 * serialised and RSA-encrypted into a single params field. For non-GET calls, a 200 response with
 * a non-empty body is replaced by its decrypted form.
 */
package com.selrinia.aprilIdiom.net;

import androidx.annotation.NonNull;

import com.selrinia.apiutils.util.Logger;
import com.selrinia.aprilIdiom.application.MyApplication;
import com.selrinia.aprilIdiom.net.converter.JsonHelper;
import com.selrinia.aprilIdiom.net.converter.JsonRequestBody;
import com.selrinia.aprilIdiom.util.ConfigFlags;
import com.selrinia.aprilIdiom.util.DeviceIdUtils;
import com.selrinia.aprilIdiom.util.DisplayUtil;
import com.selrinia.aprilIdiom.util.PrefsUtil;
import com.selrinia.aprilIdiom.util.RsaUtil;
import com.selrinia.aprilIdiom.util.Md5Utils;
import com.selrinia.aprilIdiom.util.StringUtils;
import com.selrinia.aprilIdiom.util.device.DeviceHeaderKeys;
import com.selrinia.aprilIdiom.util.device.DeviceIdUtil;
import com.selrinia.aprilIdiom.util.device.DeviceInfoProvider;
import com.selrinia.aprilIdiom.util.device.NewOaidHelper;
import com.selrinia.base.AppConstants;
import com.selrinia.base.BaseApplication;
import com.selrinia.base.DebugConfig;
import com.selrinia.encrypt.EncryptManager;

import channel.ChannelConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 添加统一参数签名
 */
class SignInterceptor implements Interceptor {
    protected boolean encryptEnabled = true;

    /**
     * Decodes the body as UTF-8, decrypts it with the public response key from EncryptManager, and
     * re-encodes it. If decryption fails the body becomes empty, so the converter downstream gets
     * an empty body rather than the ciphertext.
     */
    private byte[] decryptResponse(byte[] body) {
        String bodyString = new String(body, StandardCharsets.UTF_8);
        try {
            bodyString = RsaUtil.decryptByPublicKey(bodyString, EncryptManager.INSTANCE.getResponseSign());
        } catch (Exception e) {
            e.printStackTrace();
            bodyString = "";
        }
        Logger.w("ApiInterceptor", "请求返回：" + bodyString);
        body = bodyString.getBytes(StandardCharsets.UTF_8);
        return body;
    }

    /**
     * Encrypts the whole signed JSON with the private request key and wraps it as the single entry
     * "params". If encryption throws, the map stays empty and is still posted.
     */
    private Map<String, ?> encryptParams(String paramJson) {
        Map<String, Object> params = new HashMap<>();
        try {
            Logger.w("ApiInterceptor", "请求加密前：" + paramJson);
            paramJson = RsaUtil.encryptByPrivateKey(paramJson, EncryptManager.INSTANCE.getRequestSign());
            params.put("params", paramJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private Response decryptResponseBody(Response response) {
        int code = response.code();
        // Any status other than 200, including other 2xx codes, is returned untouched.
        if (code != HttpURLConnection.HTTP_OK) {
            return response;
        }
        ResponseBody body = response.body();
        if (body != null) {
            try {

                // peek reads the buffered body ahead without consuming it, so the original
                // response stays readable if a later step fails.
                byte[] bodyBytes = body.source().peek().readByteArray();
                // An empty body is left as it is. On any read or decryption exception the original
                // response is returned.
                if (bodyBytes.length > 0) {
                    bodyBytes = decryptResponse(bodyBytes);
                    // Keeps the original content type so the JSON converter still accepts the
                    // decrypted body.
                    ResponseBody responseBody = ResponseBody.create(body.contentType(), bodyBytes);
                    return response.newBuilder().body(responseBody).build();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public void addHeader(Request.Builder builder, String key, String value) {
        // A null header value is sent as an empty string, because OkHttp refuses null header
        // values.
        builder.addHeader(key, value == null ? "" : value);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newRequestBuilder = request.newBuilder();
        HttpUrl originalUrl = request.url();
        String baseUrlString = PrefsUtil.getBaseApiHost();
        HttpUrl newBaseUrl = HttpUrl.parse(baseUrlString);
        //重设url
        if (!DebugConfig.INSTANCE.isDebugUrl() && newBaseUrl != null && !StringUtils.contentEquals(newBaseUrl.host(), originalUrl.host())) {
            newRequestBuilder = newRequestBuilder.url(originalUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build());
        }

        //条件成立时改为请求固定地址
        if (ConfigFlags.isFeatureEnabled(MyApplication.getInstance().getApplicationContext())) {
            // Runs after the host rewrite and replaces the whole URL, including path and query, so
            // every request goes to one fixed address while the flag is on.
            newRequestBuilder = newRequestBuilder.url("https://www.baidu.com/");
        }
        //版本号
        ///------------------header----------------------------------------------

        addHeader(newRequestBuilder, "appVersion", "1.2.5");

        //版本code
        addHeader(newRequestBuilder, "appVersionCode", String.valueOf(24111900));
        //渠道号
        addHeader(newRequestBuilder, "channelNo", ChannelConfig.channelNo);
        addHeader(newRequestBuilder, "appChannel", DeviceIdUtils.getChannel(MyApplication.getInstance().getApplicationContext()));

        addHeader(newRequestBuilder, "appId", AppConstants.getInstance().getAPP_ID());
        addHeader(newRequestBuilder, "dpi", DisplayUtil.densityDpi + "");
        //deviceId
        addHeader(newRequestBuilder, DeviceHeaderKeys.DEVICE_ID, DeviceIdUtil.getDeviceId());
        //随机数
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        // The nonce is a random UUID with its dashes removed: 32 hex characters, new for each
        // request.
        addHeader(newRequestBuilder, DeviceHeaderKeys.NONCE, nonce);
        //imei
        addHeader(newRequestBuilder, DeviceHeaderKeys.IMEI, DeviceInfoProvider.getInstance()
                .getImei(BaseApplication.getInstance().getApplicationContext()));

        //androidId
        addHeader(newRequestBuilder, DeviceHeaderKeys.ANDROID_ID, DeviceInfoProvider.getInstance()
                .getAndroidId(BaseApplication.getInstance().getApplicationContext()));
        //brand
        addHeader(newRequestBuilder, DeviceHeaderKeys.BRAND, DeviceInfoProvider.getInstance()
                .getBrand(BaseApplication.getInstance().getApplicationContext()));
        //os version
        addHeader(newRequestBuilder, DeviceHeaderKeys.OS_VERSION, DeviceInfoProvider.getInstance()
                .getOsVersion());
        //model
        addHeader(newRequestBuilder, DeviceHeaderKeys.MODEL, DeviceInfoProvider.getInstance()
                .getModel());
        //system language
        addHeader(newRequestBuilder, DeviceHeaderKeys.SYSTEM_LANGUAGE, DeviceInfoProvider.getInstance()
                .getSystemLanguage());
        //timezone
        addHeader(newRequestBuilder, DeviceHeaderKeys.TIMEZONE, DeviceInfoProvider.getInstance()
                .getTimezone());
        //oaid
        addHeader(newRequestBuilder, "oaid", NewOaidHelper.getOaid());
        //ua
        addHeader(newRequestBuilder, DeviceHeaderKeys.USER_AGENT, DeviceInfoProvider.getInstance()
                .getUserAgent(BaseApplication.getInstance()));

        //屏幕宽高
        addHeader(newRequestBuilder, "sw", String.valueOf(DeviceInfoProvider.getInstance()
                .getScreenWidth(BaseApplication.getInstance().getApplicationContext())));
        addHeader(newRequestBuilder, "sh", String.valueOf(DeviceInfoProvider.getInstance()
                .getScreenHeight(BaseApplication.getInstance().getApplicationContext())));

        addHeader(newRequestBuilder, "axAppId", "3");
        RequestBody originalBody = request.body();
        // GET requests get only the headers. Their body is not touched and their response is not
        // decrypted.
        if (request.method().equals("GET")) {
            Request newRequest = newRequestBuilder.get().build();
            return chain.proceed(newRequest);

        } else if (originalBody instanceof FormBody) {
            // Form bodies are sent unsigned and unencrypted, but their responses are still
            // decrypted.
            Request newRequest = newRequestBuilder.post(originalBody).build();
            Response originalResponse = chain.proceed(newRequest);
            return decryptResponseBody(originalResponse);

        } else if (originalBody instanceof JsonRequestBody || originalBody == null) {
            Map<String, Object> params = new HashMap<>();
            String requestTime = String.valueOf(System.currentTimeMillis());
            // requestTime is put first, so a model field with the same name, copied in by putAll,
            // replaces it.
            params.put("requestTime", requestTime);
            if (originalBody != null) {
                params.putAll(((JsonRequestBody) originalBody).getModel());
            }

            //签名，checkHttpData 和 locationInfo 不参与签名
            Map<String, Object> signParams = new HashMap<>();
            // signParams is a copy without checkHttpData and locationInfo, so those two keys are
            // left out of the signature but stay in the posted body.
            signParams.putAll(params);
            signParams.remove("checkHttpData");
            signParams.remove("locationInfo");
            String toSign = EncryptManager.INSTANCE.getBodySign() + JsonHelper.getGson().toJson(signParams);
            String sign = null;
            try {
                // If hashing throws, sign stays null and is still put into the body.
                sign = Md5Utils.md5(toSign);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("sign", sign);
            // The whole map, including the excluded keys and the sign, is serialised and then
            // encrypted into the single params field.
            String body = JsonHelper.toJson(params);
            Map<String, ?> encryptParams = encryptParams(body);
            Request newRequest = newRequestBuilder.post(new JsonRequestBody(encryptParams)).build();
            Response originalResponse = chain.proceed(newRequest);
            return decryptResponseBody(originalResponse);

        } else {
            // Any other body type is reposted unchanged with the method set to POST, and its
            // response is decrypted.
            Request newRequest = newRequestBuilder.post(originalBody).build();
            Response originalResponse = chain.proceed(newRequest);
            return decryptResponseBody(originalResponse);
        }

    }
}
