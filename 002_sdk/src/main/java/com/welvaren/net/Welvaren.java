/*
 * Static holder of the platform credentials; both fields stay null until they are assigned.
 */
package com.welvaren.net;

/**
 * The game's client id and key on the platform, set once at start-up. The key only signs
 * requests and is never sent.
 */
public class Welvaren {
    public static String clientId;
    public static String clientKey;
}
