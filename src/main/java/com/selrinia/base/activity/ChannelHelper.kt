/*
 * Resolves the channel name once per process through a synchronized lazy value, and writes a
 * freshly read channel back to AppMonitor under the key channel so later lookups take the cached
 * branch.
 */
package com.selrinia.base.activity

import android.text.TextUtils
import com.selrinia.apiutils.util.AppMonitor
import com.selrinia.apiutils.util.Logger
import com.selrinia.base.BaseApplication
import channel.packer.reader.util.ChannelReader

object ChannelHelper {

    // Cached channel first, then the packaged channel, then "tt"
    private val channelHolder = lazy {
        var channel = AppMonitor.getInstance().getString("channel");
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelReader.getChannel(BaseApplication.getInstance()) ?: "tt"
            AppMonitor.getInstance().put("channel", channel)
            Logger.w("ChannelUtils", "current get:$channel")
        } else {
            Logger.w("ChannelUtils", "cache get:$channel")
        }

        channel
    }

    /**
     * JvmStatic lets Java callers use ChannelHelper.getChannel() without going through INSTANCE.
     */
    @JvmStatic
    val channel:String
        get() = channelHolder.value
}
