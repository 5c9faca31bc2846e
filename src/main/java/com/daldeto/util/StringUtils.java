/*
 * True for null or zero-length strings; whitespace counts as content.
 */
package com.daldeto.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        if (value == null || value.length() == 0) {
            return true;
        }
        return false;
    }
}
