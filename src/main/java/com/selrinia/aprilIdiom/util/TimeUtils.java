/*
 * Wraps System.currentTimeMillis, the wall-clock time in milliseconds since the Unix epoch.
 */
package com.selrinia.aprilIdiom.util;

/**
 * @description 时间相关工具
 */
public class TimeUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
