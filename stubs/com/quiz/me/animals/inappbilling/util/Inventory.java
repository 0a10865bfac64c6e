// Stand-in for the in-app billing helper's Inventory (billing service stand-in, see IabHelper):
// the purchases owned and not yet consumed.
package com.quiz.me.animals.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
