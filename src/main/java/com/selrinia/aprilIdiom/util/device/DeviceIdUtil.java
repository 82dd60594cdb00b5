/*
 * Reads the stored id from prefs; when it is absent, stores a new random UUID without dashes, 32
 * hex characters long.
 */
package com.selrinia.aprilIdiom.util.device;

import com.selrinia.aprilIdiom.util.PrefsUtil;

import java.util.UUID;

/**
 * The id of this install, made on first use and kept in the app's prefs.
 */
public class DeviceIdUtil {

    public static String getDeviceId() {
        String deviceId = PrefsUtil.getString("deviceId", "");
        // Clearing the app's prefs gives a new id on the next call.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            PrefsUtil.putString("deviceId", deviceId);
        }
        return deviceId;
    }
}
