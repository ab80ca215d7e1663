/*
 * A plain data holder for one purchase in which every field is a public String, null until filled.
 */
package com.welvaren.net;

/**
 * One purchase: the game server, the amount, the game's own callback data, the product and the
 * role's level, plus the Google Play public key the wallet checks purchases with.
 */
public class WelvarenTradeInfo {
    public String serverId;
    public String money;
    public String callbackInfo;
    public String sku;
    public String roleLevel;
    public String GWPublicKey;
}
