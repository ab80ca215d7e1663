/*
 * Turns start, text and end events into a tree of PlistValue objects. A stack holds the maps of
 * the open dictionaries, so each value lands in the innermost one, under the key read last; with
 * no dictionary open, the value becomes the root. Text is gathered between tags and cleared at
 * every start tag. Nothing is reset after a parse, so an instance holds one document.
 */
package com.welvaren.sdk.plist;

import com.welvaren.sdk.plist.model.PlistDict;
import com.welvaren.sdk.plist.model.PlistRoot;
import com.welvaren.sdk.plist.model.PlistType;
import com.welvaren.sdk.plist.model.PlistValue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the plist's values from the parser's elements. A dictionary joins the tree when it opens,
 * so whatever was read before a parse error is kept.
 */
public class PlistHandler {
    private PlistRoot root;
    /**
     * Maps of the dictionaries still open; the top one is the innermost.
     */
    private final Deque<Map<String, PlistValue>> dicts = new ArrayDeque<Map<String, PlistValue>>();
    private final StringBuilder text = new StringBuilder();
    /**
     * Stays set until the next key closes, so a second value after one key replaces the first in
     * the map.
     */
    private String key;

    /** The document read so far; null until its first value opens. */
    public PlistRoot getRoot() {
        return root;
    }

    void startElement(String name) {
        // Clears whitespace collected between tags, so that <string>a</string> yields exactly "a".
        text.setLength(0);
        PlistType type = typeOf(name);
        // Only plist and key are allowed without a type; any other unknown tag, such as array,
        // stops the parse.
        if (type == null && !"plist".equals(name) && !"key".equals(name)) {
            throw new IllegalStateException("Unsupported plist element: " + name);
        }
        if (type == PlistType.DICT) {
            Map<String, PlistValue> map = new LinkedHashMap<String, PlistValue>();
            // Added before the push, so a nested dictionary goes into its parent rather than into
            // itself.
            add(new PlistDict(map));
            dicts.push(map);
        }
    }

    void characters(String chars) {
        text.append(chars);
    }

    void endElement(String name) {
        PlistType type = typeOf(name);
        if ("key".equals(name)) {
            key = text.toString();
        } else if (type == PlistType.DICT) {
            // Closing pops the map, so later values go to the enclosing dictionary.
            dicts.pop();
        } else if (type == PlistType.BOOLEAN) {
            // A boolean's meaning is its tag, so "true" or "false" becomes the value and any text
            // is ignored.
            add(new PlistValue(type, name));
        } else if (type == PlistType.STRING) {
            add(new PlistValue(type, text.toString()));
        } else if (type != null) {
            // Non-string scalars are trimmed; for example, <integer> 42 </integer> gives "42",
            // while strings keep their spaces.
            add(new PlistValue(type, text.toString().trim()));
        }
    }

    private static PlistType typeOf(String name) {
        if ("dict".equals(name)) {
            return PlistType.DICT;
        } else if ("string".equals(name)) {
            return PlistType.STRING;
        } else if ("integer".equals(name)) {
            return PlistType.INTEGER;
        } else if ("real".equals(name)) {
            return PlistType.REAL;
        } else if ("true".equals(name) || "false".equals(name)) {
            return PlistType.BOOLEAN;
        } else if ("date".equals(name)) {
            return PlistType.DATE;
        } else if ("data".equals(name)) {
            return PlistType.DATA;
        }
        return null;
    }

    /** Puts the value under the last key of the open dictionary, or makes it the root. */
    private void add(PlistValue value) {
        if (dicts.isEmpty()) {
            // A second value at the top level would replace the earlier root.
            root = new PlistRoot(value);
        } else {
            dicts.peek().put(key, value);
        }
    }
}
