/*
 * Wraps the document's top-level value, which is a dictionary or a scalar, as the handler sets it.
 */
package com.welvaren.sdk.plist.model;

/** The top of a plist document: the one value inside its plist element. */
public class PlistRoot {
    private PlistValue rootValue;

    public PlistRoot(PlistValue rootValue) {
        this.rootValue = rootValue;
    }

    public PlistValue getRootValue() {
        return rootValue;
    }
}
