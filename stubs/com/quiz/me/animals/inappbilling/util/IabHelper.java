// Stand-in for the store's in-app billing helper (IabHelper): no billing service. Every purchase
// answers unpaid (a failure and no Purchase) unless a test's own call to markPaid(sku) on this
// helper paid for it. Purchases owned and not yet consumed are kept in a private
// SharedPreferences file, so a bought item is still owned on the next visit.
package com.quiz.me.animals.inappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final SharedPreferences owned;
    private final Set<String> paidSkus = new HashSet<String>();

    /**
     * The key is ignored; the real helper checks purchase signatures with it.
     */
    public IabHelper(Context context, String base64PublicKey) {
        owned = context.getSharedPreferences("IabHelperOwned", Context.MODE_PRIVATE);
    }

    /** Test hook: the next purchase of this sku through this helper is paid. */
    public void markPaid(String sku) {
        paidSkus.add(sku);
    }

    /**
     * Reports success at once; the real helper binds the billing service and reports once
     * connected.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener, List<String> skus) {
        Inventory inventory = new Inventory();
        for (String sku : owned.getAll().keySet()) {
            inventory.addPurchase(new Purchase(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (paidSkus.remove(sku)) {
            owned.edit().putBoolean(sku, true).commit();
            listener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(false, "Not paid: " + sku), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        owned.edit().remove(purchase.getSku()).commit();
        listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku()));
    }

    /**
     * Always false; the real helper returns true for its own purchase request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Empty; the real helper unbinds the billing service here.
     */
    public void dispose() {
    }
}
