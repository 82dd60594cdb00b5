/*
 * Returns the channel from ChannelHelper; the context argument is not used.
 */
package com.selrinia.aprilIdiom.util;

import android.content.Context;

import com.selrinia.base.activity.ChannelHelper;

/**
 * 获取设备id工具类
 */
public class DeviceIdUtils {

    public static String getChannel(Context context) {
        return ChannelHelper.getChannel();
    }
}
