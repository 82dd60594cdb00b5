// Stand-in for the AnyThink (TopOn) ad SDK: SDK entry point. init marks the SDK ready; loads made
// before it fail.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.anythink.core.common.AdRuntime;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {

    private static final String SDK_VERSION_NAME = "stand-in-1.0";

    /** Custom rules per placement, which the ad network's server matches to a traffic group. */
    static final Map<String, Map<String, Object>> PLACEMENT_CUSTOM_MAPS = new HashMap<>();

    private ATSDK() {
    }

    public static String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    /** Answers with this device's identifiers, as a test device would be registered with. */
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String info = "android_id:" + androidId + ", model:" + Build.MODEL;
        AdRuntime.post(() -> callback.deviceInfo(info));
    }

    /**
     * appId and appKey are ignored here, unlike the AnyThink SDK, which initializes with them;
     * this stub only marks loads as allowed.
     */
    public static void init(Context context, String appId, String appKey) {
        AdRuntime.markInitialized();
    }

    public static void initPlacementCustomMap(String placementId, Map<String, Object> customMap) {
        PLACEMENT_CUSTOM_MAPS.put(placementId, customMap);
    }
}
