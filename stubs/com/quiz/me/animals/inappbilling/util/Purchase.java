// Stand-in for the in-app billing helper's Purchase (billing service stand-in, see IabHelper):
// an item that was paid for.
package com.quiz.me.animals.inappbilling.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
