/*
 * Stand-in for the KS3 client library's StringUtils (the library can't be had here).
 */
package com.ksyun.ks3.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
