/*
 * Ordered key-value pairs that Utility encodes into queries and form bodies and sets as headers.
 */
package com.welvaren.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters, kept in the order they were added.
 */
public class WelvarenParameters {
    /**
     * The two lists run in parallel, so index i of keys pairs with index i of values; duplicate
     * keys are kept and all of them are sent.
     */
    final List<String> keys = new ArrayList<String>();
    final List<String> values = new ArrayList<String>();

    /** Adds one parameter; a null value is sent as an empty string. */
    public void add(String key, String value) {
        keys.add(key);
        values.add(value == null ? "" : value);
    }
}
