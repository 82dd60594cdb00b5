/*
 * On the first getDeviceIds call it stores a generated id under the oaid pref. Every call reports
 * the stored value to the updater, synchronously on the calling thread.
 */
package com.selrinia.aprilIdiom.util.device;

import android.content.Context;

import com.selrinia.aprilIdiom.util.PrefsUtil;

import java.util.UUID;

/**
 * Gets the device's advertising id (OAID) once and keeps it in the app's prefs. This machine has
 * no OAID service, so the id is made here the way the service makes one: 16 random hex digits,
 * fixed for the install.
 */
public class NewOaidHelper {

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    /**
     * Receives the id on every getDeviceIds call; after the first call it is always the stored
     * one.
     */
    private final AppIdsUpdater updater;

    /**
     * libName names the OAID service's native library, which this machine does not have.
     */
    public NewOaidHelper(AppIdsUpdater updater, String libName) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        String oaid = getOaid();
        if (oaid.isEmpty()) {
            // A random UUID with its dashes removed (32 hex digits), cut to its first 16
            // characters.
            oaid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            PrefsUtil.putString("oaid", oaid);
        }
        updater.onIdsValid(oaid);
    }

    /**
     * Empty until getDeviceIds has run once for this install.
     */
    public static String getOaid() {
        return PrefsUtil.getString("oaid", "");
    }
}
