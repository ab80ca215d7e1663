/*
 * Gives Thai baht its own Easy2Pay instance, separate from the Malaysian one; every order step is
 * inherited, and only the currency handed to the superclass differs.
 */
package com.welvaren.sdk.pay.taiguo;

import com.welvaren.sdk.pay.xinma.SsjjXinMaEasy2Pay;

/** Easy2Pay (the first one, button type 5) in Thai baht; the order runs as in Malaysia. */
public class SsjjThaiSsjjEasy2Pay extends SsjjXinMaEasy2Pay {

    private static SsjjThaiSsjjEasy2Pay mEasy2Pay;

    private SsjjThaiSsjjEasy2Pay() {
        super("THB");
    }

    public static SsjjThaiSsjjEasy2Pay getInstance() {
        if (mEasy2Pay == null) {
            mEasy2Pay = new SsjjThaiSsjjEasy2Pay();
        }
        return mEasy2Pay;
    }
}
