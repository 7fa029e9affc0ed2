/*
 * Gathers purchases and product details in memory as they are added, then answers lookups: details
 * by product id, owned product ids by product type, and a copy of the purchase list. A purchase's
 * type is worked out from its JSON on each call and is not stored.
 */
package com.galsatix.mahjong.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Verified purchases and product details gathered by IabHelper2.queryInventory.
 */
public class Inventory {
    private final List<Purchase> purchases = new ArrayList<>();
    private final Map<String, ProductDetails> details = new HashMap<>();

    public void addPurchaseProduct(Purchase p) {
        purchases.add(p);
    }

    public void addProductDetails(ProductDetails d) {
        // Adding details again for the same product id replaces the earlier entry.
        details.put(d.getProductId(), d);
    }

    public ProductDetails getProductDetails(String productId) {
        return details.get(productId);
    }

    public List<Purchase> getAllPurchases() {
        // The caller gets a copy, so changing it leaves this inventory's list as it was.
        return new ArrayList<>(purchases);
    }

    /** Product ids of the owned purchases of the given ProductType. */
    public List<String> getAllOwnedProducts(String itemType) {
        List<String> ids = new ArrayList<>();
        for (Purchase p : purchases)
            if (getPurchaseTypeProduct(p).equals(itemType)) ids.addAll(p.getProducts());
        return ids;
    }

    /**
     * SUBS when the purchase data has the subscription field autoRenewing, otherwise INAPP.
     */
    public static String getPurchaseTypeProduct(Purchase p) {
        try {
            // Unparsable JSON is caught and, like data without that field, counts as INAPP.
            if (new JSONObject(p.getOriginalJson()).has("autoRenewing")) return BillingClient.ProductType.SUBS;
        } catch (Exception ignored) {
        }
        return BillingClient.ProductType.INAPP;
    }
}
