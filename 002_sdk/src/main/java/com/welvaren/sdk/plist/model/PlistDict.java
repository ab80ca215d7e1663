/*
 * A dictionary value that holds the handler's own map, which the handler goes on filling after it
 * creates the dictionary.
 */
package com.welvaren.sdk.plist.model;

import java.util.Map;

/** A plist dictionary; its map keeps the keys in the order they were read. */
public class PlistDict extends PlistValue {
    private Map<String, PlistValue> map;

    public PlistDict(Map<String, PlistValue> map) {
        super(PlistType.DICT, null);
        this.map = map;
    }

    public Map<String, PlistValue> getMap() {
        return map;
    }

    public PlistValue get(String key) {
        return map.get(key);
    }
}
