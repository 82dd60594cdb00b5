// Stand-in for the AnyThink (TopOn) ad SDK: answer of ATSDK.testModeDeviceInfo.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String info);
}
