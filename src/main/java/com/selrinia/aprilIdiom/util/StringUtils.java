/*
 * Holds string helpers: comparison of character sequences, blank tests, lenient integer parsing, a
 * pattern test for identity card numbers, and a shared two-decimal DecimalFormat.
 */
package com.selrinia.aprilIdiom.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * The pattern always prints two decimals, so 3.1 becomes "3.10".
     */
    public final static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == null) {
            return false;
        } else if (cs2 == null) {
            return false;
        } else if (cs1.length() != 0 && cs2.length() != 0) {
            int n = cs1.length();
            if (n != cs2.length()) {
                return false;
            } else {
                boolean equal;
                if (cs1 instanceof String && cs2 instanceof String) {
                    equal = cs1.equals(cs2);
                } else {
                    for(int i = 0; i < n; ++i) {
                        if (cs1.charAt(i) != cs2.charAt(i)) {
                            return false;
                        }
                    }

                    equal = true;
                }

                return equal;
            }
        } else {
            return false;
        }
    }

    /**
     * 是否为空
     */
    public static boolean isBlank(String str) {
        // A string of only spaces or newlines counts as blank because trim removes every character
        // at or below space.
        if (str == null || str.trim().length() == 0 || contentEquals("", str)){
            return true;
        }else {
            return false;
        }
    }

    public static boolean isBlankText(String str) {
        if (str == null || str.trim().length() == 0 || contentEquals("", str)){
            return true;
        }else {
            return false;
        }
    }

    public static int parseIntOrZero(String src) {
        int result = 0;
        if (!isBlankText(src)) {
            try {
                // Anything that does not parse, such as "12a" or a value beyond the int range,
                // gives 0, the same as blank input.
                result = Integer.valueOf(src);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    public static boolean isIdCardNumber(String idCardNumber) {
        // Accepts 15 digits, or 17 digits followed by a digit or an uppercase X, and the whole
        // string must match.
        return Pattern.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)" , idCardNumber);
    }

}
