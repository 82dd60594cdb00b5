/*
 * Calls the WeChat OAuth endpoints to exchange an authorization code for an access token and to
 * fetch user info with that token and an openid. Each public call packs its arguments into a query
 * map and starts on the io scheduler. It then creates the service from one shared Retrofit
 * instance and delivers the result on the Android main thread. That instance is built lazily with
 * double-checked locking over a volatile field, so concurrent first calls still produce one.
 */
package app.wechat.api

import app.wechat.api.convert.JsonConverterFactory
import com.selrinia.api.net.response.AccessTokenInfo
import com.selrinia.api.net.response.WeChatUserInfo
import com.selrinia.apiutils.net.HttpLoggingInterceptor
import com.selrinia.apiutils.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object WeChatApi {

    @Volatile
    private var retrofit: Retrofit? = null

    /**
     * Builds a fresh client and Retrofit on every read; only mRetrofit reads it, under its lock,
     * so one instance is made.
     */
    private val retrofitCreator: Retrofit
        get() {
            val client = OkHttpClient.Builder().apply {
                val logging = HttpLoggingInterceptor(ApiLogger())
                // request URLs carry the app secret and responses carry access tokens
                logging.setLevel(HttpLoggingInterceptor.Level.NONE)
                addInterceptor(logging)
                retryOnConnectionFailure(true)
                connectTimeout(15, TimeUnit.SECONDS)
                writeTimeout(15, TimeUnit.SECONDS)
                readTimeout(15, TimeUnit.SECONDS)
            }.build()

            return Retrofit.Builder().apply {
                // Service paths are relative, so they resolve under this base URL, which needs its
                // trailing slash.
                baseUrl("https://api.weixin.qq.com/")
                client(client)
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                addConverterFactory(JsonConverterFactory.create())
            }.build()
        }

    @JvmStatic
    val mRetrofit: Retrofit
        get() {
            // The unlocked check skips the lock once built; the second check stops a thread that
            // waited from building again, and the volatile field makes the stored instance visible
            // to other threads.
            if (retrofit == null) {
                synchronized(this) {
                    if (retrofit == null) {
                        retrofit = retrofitCreator
                    }
                }
            }
            return retrofit!!
        }

    /**
     * Forwards every log line to Logger under the tag "okhttp"; transform() maps null to an empty
     * string.
     */
    private class ApiLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String?) {
            Logger.w("okhttp", message)
        }

        override fun transform(message: String?): String {
            return message ?: ""
        }
    }

    private fun getAccessTokenObservable(map: HashMap<String, String>): Observable<AccessTokenInfo> {
        return mRetrofit.create(WeChatApiService::class.java).requestAccessToken(map)
    }

    private fun getUserInfoObservable(map: HashMap<String, String>): Observable<WeChatUserInfo> {
        return mRetrofit.create(WeChatApiService::class.java).requestUserInfo(map)
    }

    fun getAccessToken(appId: String?, appSecret: String?, code: String?): Observable<AccessTokenInfo> {

        val map = HashMap<String, String>()
        // Null arguments are sent as empty parameters, not left out.
        map["appid"] = appId ?: ""
        map["secret"] = appSecret ?: ""
        map["code"] = code ?: ""
        map["grant_type"] = "authorization_code"
        // The request is subscribed on the io scheduler, and the result and any error are
        // delivered on the main thread.
        return Observable.just(map)
            .subscribeOn(Schedulers.io())
            .flatMap(this::getAccessTokenObservable)
            .observeOn(AndroidSchedulers.mainThread())

    }

    fun getUserInfo(accessToken: String?, openId: String?): Observable<WeChatUserInfo> {
        val map = HashMap<String, String>()
        map["access_token"] = accessToken ?: ""
        map["openid"] = openId ?: ""
        return Observable.just(map)
            .subscribeOn(Schedulers.io())
            .flatMap(this::getUserInfoObservable)
            .observeOn(AndroidSchedulers.mainThread())
    }
}
