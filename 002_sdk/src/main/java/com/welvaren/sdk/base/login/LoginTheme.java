package com.welvaren.sdk.base.login;

/**
 * Colours shared by the SDK's own panels.
 */
public class LoginTheme {
    /** Border of white drop-down panels. */
    public static int strokeColor = 0xFFB0B0B0;
}
