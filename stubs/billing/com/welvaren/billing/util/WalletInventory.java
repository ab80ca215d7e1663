/* Stand-in for the Google Play billing helper's inventory: the purchases owned and not yet consumed. */
package com.welvaren.billing.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getAllPurchases here, while the billing helper's inventory also finds purchases and SKU
 * details by product.
 */
public class WalletInventory {
    private final List<WalletPurchase> purchases;

    WalletInventory(List<WalletPurchase> purchases) {
        this.purchases = new ArrayList<WalletPurchase>(purchases);
    }

    public List<WalletPurchase> getAllPurchases() {
        return purchases;
    }
}
