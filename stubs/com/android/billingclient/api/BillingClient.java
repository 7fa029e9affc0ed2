// Stand-in for Google Play Billing (not served here): a connected store that answers unpaid: it holds only the purchases and product details tests give it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface SkuType {
        String INAPP = ProductType.INAPP;
        String SUBS = ProductType.SUBS;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** Price of a queried subscription that has no held ProductDetails (the store's data; set by tests). */
    public static volatile String subsFormattedPrice = "1.99 USD";
    public static volatile long subsPriceMicros = 1990000L;
    public static volatile String subsCurrency = "USD";

    /** Held purchases with their product type, and product details by "type/id". */
    private static final Map<Purchase, String> purchases = new LinkedHashMap<>();
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the store holds purchase, of productType, for this user. */
    public static synchronized void addPurchase(String productType, Purchase purchase) {
        purchases.put(purchase, productType);
    }

    /** Test hook: the store holds details. */
    public static synchronized void addProductDetails(ProductDetails details) {
        products.put(details.getProductType() + "/" + details.getProductId(), details);
    }

    /** Test hook: forgets all held purchases and product details. */
    public static synchronized void reset() {
        purchases.clear();
        products.clear();
    }

    /**
     * The context is ignored; every client shares the same static held purchases and products.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases, where the library's build
         * throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private BillingResult status() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
    }

    /**
     * Always connects with OK on a later main-looper turn; the library's connection can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(status());
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Once connected, any feature answers OK, unlike the library, which asks the store.
     */
    public BillingResult isFeatureSupported(String feature) {
        return status();
    }

    public void endConnection() {
        ready = false;
    }

    /** The flow opens; the user leaves it without buying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = status();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            // No purchase screen opens: once connected, the listener always gets USER_CANCELED
            // with null purchases.
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        }
        return result;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        BillingResult result = status();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails details;
            synchronized (BillingClient.class) {
                details = products.get(p.productType + "/" + p.productId);
            }
            // A subscription with no held details is made from the static price fields, so any
            // subs id is found; the library returns only products set up in the store.
            if (details == null && ProductType.SUBS.equals(p.productType)) {
                details = new ProductDetails(p.productId, ProductType.SUBS, subsFormattedPrice, subsPriceMicros, subsCurrency);
            }
            if (details != null && result.getResponseCode() == BillingResponseCode.OK) found.add(details);
        }
        post(() -> l.onProductDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        BillingResult result = status();
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<Purchase, String> e : purchases.entrySet()) {
                if (e.getValue().equals(params.productType) && result.getResponseCode() == BillingResponseCode.OK) found.add(e.getKey());
            }
        }
        post(() -> l.onQueryPurchasesResponse(result, found));
    }

    /** Removes the held purchase with that token. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult result = status();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
            synchronized (BillingClient.class) {
                for (Iterator<Purchase> it = purchases.keySet().iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                        it.remove();
                        result = new BillingResult(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        BillingResult r = result;
        post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    /** Marks the held purchase with that token acknowledged. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult result = status();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
            synchronized (BillingClient.class) {
                for (Purchase p : purchases.keySet()) {
                    if (p.getPurchaseToken().equals(params.purchaseToken)) {
                        p.acknowledged = true;
                        result = new BillingResult(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        BillingResult r = result;
        post(() -> l.onAcknowledgePurchaseResponse(r));
    }
}
