/* Stand-in for the Google Play billing helper's inventory query callback. */
package com.welvaren.billing.util;

public interface InventoryListener {
    void onQueryInventoryFinished(WalletResult result, WalletInventory inventory);
}
