/*
 * Declares two GET endpoints relative to WeChatApi's base URL, each sending every map entry as a
 * query parameter and emitting one parsed response.
 */
package app.wechat.api

import com.selrinia.api.net.response.AccessTokenInfo
import com.selrinia.api.net.response.WeChatUserInfo
import io.reactivex.Observable
import java.util.HashMap
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface WeChatApiService {

    @GET("sns/oauth2/access_token")
    fun requestAccessToken(@QueryMap params: HashMap<String, String>): Observable<AccessTokenInfo>

    @GET("sns/userinfo")
    fun requestUserInfo(@QueryMap params: HashMap<String, String>): Observable<WeChatUserInfo>
}
