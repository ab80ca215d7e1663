/*
 * Scalar base of the value tree; PlistDict extends it with a null value. Scalars stay as text:
 * non-strings are trimmed, and booleans hold their tag name.
 */
package com.welvaren.sdk.plist.model;

/** One plist value: its type and its text as written ("true" or "false" for a boolean). */
public class PlistValue {
    private PlistType type;
    private String value;

    public PlistValue(PlistType type, String value) {
        this.type = type;
        this.value = value;
    }

    public PlistType getType() {
        return type;
    }

    /** The text of a scalar; null for a dictionary. */
    public String getValue() {
        return value;
    }
}
