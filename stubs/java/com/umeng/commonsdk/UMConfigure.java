// Stand-in for the Umeng common SDK: UMConfigure. Sends nothing; records the configuration the app
// gives it (public fields, for checks).
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Both setup calls ignore their Context, which Umeng's SDK uses; init overwrites the appKey and
 * channel that preInit stored.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static volatile boolean preInitDone;
    public static volatile boolean initDone;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;
    public static volatile String pushSecret;
    public static volatile boolean logEnabled;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        preInitDone = true;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        initDone = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
