/*
 * Parses a network's error code string for the reports. For example, "3001" becomes 3001, while
 * "abc" becomes 0.
 */
package com.selrinia.apiutils.util;

import com.selrinia.aprilIdiom.util.StringUtils;

/**
 * Turns an ad network's error code into the numeric reason the ad reports carry.
 */
public class ErrorCodeUtil {

    /**
     * A code that is not a whole number gives 0.
     */
    public static int getReason(String code) {
        return StringUtils.parseIntOrZero(code);
    }
}
