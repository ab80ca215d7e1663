/*
 * Keeps one shared, mutable region record for the process; getInstance creates it on the first
 * call and ignores its context.
 */
package com.welvaren.sdk.base.webpage;

import android.content.Context;

/**
 * The player's region: areaCode comes from the pay config ("my", "ph", ...) and picks the
 * region's pay buttons; serverId is the game server the player entered, carried in purchase
 * payloads.
 */
public class RegionStore {
    private static RegionStore instance;

    /**
     * Both fields start empty, never null, until a caller writes them.
     */
    public String areaCode = "";
    public String serverId = "";

    public static synchronized RegionStore getInstance(Context context) {
        if (instance == null) {
            instance = new RegionStore();
        }
        return instance;
    }
}
