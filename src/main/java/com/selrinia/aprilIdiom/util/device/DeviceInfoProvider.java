/*
 * A singleton that reads device facts from system services, Build fields, settings and the
 * runtime's defaults, and returns plain strings or ints ready for headers. Each getter reads live
 * values on every call, so results follow changes such as a network switch or a locale change.
 * Several getters turn a null answer from the system into an empty string, so callers can put the
 * values straight into headers.
 */
package com.selrinia.aprilIdiom.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts sent as request headers and ad extras. A value the system withholds is "".
 */
public class DeviceInfoProvider {

    /**
     * Created eagerly and stateless; getInstance always returns this object.
     */
    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Apps without the privileged phone permission get a SecurityException from the system.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null answer, for example on a device without a phone radio, becomes an empty
            // string.
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        // ANDROID_ID differs per device and, from Android 8 on, also per app signing key and per
        // user.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    @SuppressLint("HardwareIds")
    public String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // Recent Android versions report a fixed placeholder MAC to apps, and it is passed through
        // unchanged.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * The context is ignored; this overload just forwards to getBrand().
     */
    public String getBrand(Context context) {
        return getBrand();
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSystemLanguage() {
        // The language code only, for example zh, without a country.
        return Locale.getDefault().getLanguage();
    }

    public String getTimezone() {
        // A zone id such as Asia/Shanghai, not an offset.
        return TimeZone.getDefault().getID();
    }

    public String getUserAgent(Context context) {
        // The http.agent system property set by the runtime, not a WebView user agent.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * "wifi", "mobile", "other", or "none" without a connection.
     */
    public String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, also
        // counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Types such as Ethernet or Bluetooth all land here.
                return "other";
        }
    }
}
