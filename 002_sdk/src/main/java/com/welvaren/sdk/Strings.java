/*
 * A lookup that returns its key unchanged, so every text shows exactly as passed.
 */
package com.welvaren.sdk;

/**
 * User-facing texts. The key is the text itself, so it is shown as written.
 */
public class Strings {
    public static String get(String key) {
        return key;
    }
}
