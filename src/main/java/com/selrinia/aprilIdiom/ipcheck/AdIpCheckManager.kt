/*
 * Runs two kinds of ad-network reachability check, each on a new background thread, so a caller on
 * the main thread never waits on network I/O. pingIps probes the given hosts with
 * InetAddress.isReachable. Only if some fail does it send them in one IpErrorReq, tagged with the
 * request id, the ad code and the current user id. checkAdHttp runs the GET probes and then the
 * POST probes in list order through HttpUtil. It delivers every result in one list to onResult, on
 * the worker thread, so a callback that touches views must switch threads itself.
 */
package com.selrinia.aprilIdiom.ipcheck

import com.selrinia.apiutils.util.GsonUtils
import com.selrinia.apiutils.util.Logger
import com.selrinia.aprilIdiom.dto.AdHttpData
import com.selrinia.aprilIdiom.dto.BaseDTO
import com.selrinia.aprilIdiom.dto.IpErrorReq
import com.selrinia.aprilIdiom.net.ApiCallback
import com.selrinia.aprilIdiom.newapi.IdiomCommonApi
import com.selrinia.aprilIdiom.util.HttpUtil
import com.selrinia.aprilIdiom.util.UserInfoUtil
import java.net.InetAddress
import kotlin.concurrent.thread

/**
 * Checks, off the main thread, that the ad servers the server named can be reached from this
 * device.
 */
object AdIpCheckManager {

    /**
     * Wait per host in milliseconds; the hosts are tried one after another, so three silent hosts
     * take about 9 s before any report goes out.
     */
    private const val PING_TIMEOUT_MS = 3000

    /**
     * Tries each ip; the ones that don't answer are reported to the server with the ad request.
     */
    fun pingIps(rid: String?, adCodeId: String?, ips: List<String>?) {
        // Null or empty input starts no thread and sends nothing.
        if (ips.isNullOrEmpty()) return
        thread {
            val unreachable = ips.filter { ip ->
                try {
                    // getByName may do a DNS lookup first; a lookup failure counts the host as
                    // unreachable, and so does a timeout.
                    !InetAddress.getByName(ip).isReachable(PING_TIMEOUT_MS)
                } catch (e: Exception) {
                    true
                }
            }
            // Nothing is sent when every host answered; only onSuccess is overridden, so a failed
            // report is only logged if ApiCallback itself does so.
            if (unreachable.isNotEmpty()) {
                IdiomCommonApi.ipError(IpErrorReq(rid, adCodeId, unreachable, UserInfoUtil.getUserId()), object : ApiCallback<BaseDTO>() {
                    override fun onSuccess(t: BaseDTO?) {
                        Logger.i("AdIpCheckManager", "reported unreachable $unreachable")
                    }
                })
            }
        }
    }

    /**
     * Requests each GET url and each POST (a JSON AdHttpData of url and body) and hands what
     * HttpUtil saw of each, with its url, to onResult.
     */
    fun checkAdHttp(adHttps: List<String>?, adHttpsPost: List<String>?, onResult: @JvmSuppressWildcards (List<Map<String, Any>>) -> Unit) {
        // Both lists are optional; when both are null, onResult still runs, with an empty list.
        thread {
            val results = mutableListOf<Map<String, Any>>()
            adHttps?.forEach { url ->
                results.add(HttpUtil.getSync(url) + ("url" to url))
            }
            // Each entry must parse as AdHttpData; a malformed entry throws on this thread, and
            // onResult is then not reached.
            adHttpsPost?.forEach { json ->
                val data = GsonUtils.getGson().fromJson(json, AdHttpData::class.java)
                // In Kotlin's map plus the right-hand pair wins, so this url replaces any url key
                // in HttpUtil's map; a missing url is recorded as an empty string.
                results.add(HttpUtil.postJson(data.url, data.body) + ("url" to (data.url ?: "")))
            }
            onResult(results)
        }
    }
}
