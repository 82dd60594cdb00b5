/*
 * Stores privacy-protocol acceptance and a permission-request flag in the preferences file named
 * by @PrefName, which getDefaultPrefs finds by looking up this calling class.
 */
package com.selrinia.aprilIdiom.prefs;

import android.content.SharedPreferences;

@PrefName("permission")
public class PermissionPrefs extends PrefsBase {
  private static final String KEY_PROTOCOL_PRIVACY = "protocol_privacy";
  private static final String KEY_PERMISSION_REQUEST = "permission_request";

  public static boolean isProtocolAccepted() {
    SharedPreferences preference = getDefaultPrefs();
    return preference.getBoolean(KEY_PROTOCOL_PRIVACY, false);
  }

  public static void setProtocolAccepted() {
    // commit writes synchronously, so the value is stored when this returns.
    getDefaultPrefs().edit().putBoolean(KEY_PROTOCOL_PRIVACY, true).commit();
  }

  public static void resetPermissionRequest() {
    getDefaultPrefs().edit().putBoolean(KEY_PERMISSION_REQUEST, false).commit();
  }
}
