/*
 * Holds a static check for whether a string has any text, treating null as empty.
 */
package com.welvaren.sdk.base.util;

public class TextUtil {

    /** True for a string with at least one character; false for null or "". */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
