/*
 * URL_SAFE writes - and _ in place of + and /, and NO_WRAP leaves out line breaks.
 */
package com.selrinia.apiutils.util;

import android.util.Base64;

/**
 * Encodes bytes for use inside a URL query.
 */
public class EncodeUtil {

    /**
     * URL-safe Base64 on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
