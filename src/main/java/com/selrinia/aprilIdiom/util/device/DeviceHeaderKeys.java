/*
 * Constant header and extra names, so the code that writes a device fact and the code that reads
 * it use one spelling.
 */
package com.selrinia.aprilIdiom.util.device;

/**
 * Names of the device headers sent with API requests and ad extras.
 */
public class DeviceHeaderKeys {
    public static final String DEVICE_ID = "deviceId";
    public static final String NONCE = "nonce";
    public static final String REQUEST_ID = "requestId";
    public static final String IMEI = "imei";
    public static final String ANDROID_ID = "androidId";
    public static final String MAC = "mac";
    public static final String BRAND = "brand";
    public static final String OS_VERSION = "osVersion";
    public static final String MODEL = "model";
    public static final String MANUFACTURER = "manufacturer";
    public static final String SYSTEM_LANGUAGE = "systemLanguage";
    public static final String TIMEZONE = "timezone";
    /**
     * The user agent is sent under the short name ua, not userAgent.
     */
    public static final String USER_AGENT = "ua";
    public static final String NETWORK_TYPE = "networkType";
}
