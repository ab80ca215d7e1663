/*
 * Arrays have no entry here, so the handler rejects them.
 */
package com.welvaren.sdk.plist.model;

/** The kinds of plist value this reader knows: a dictionary and the scalars. */
public enum PlistType {
    DICT, STRING, INTEGER, REAL, BOOLEAN, DATE, DATA
}
