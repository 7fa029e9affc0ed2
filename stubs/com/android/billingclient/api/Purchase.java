// Stand-in for Google Play Billing (not served here): a purchase read from its JSON (fields productIds or productId, purchaseToken, orderId, purchaseState 0 purchased / 2 pending, acknowledged) and its signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    volatile boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        // A missing field reads as false here, while Play Billing reads a missing acknowledged
        // field as true.
        this.acknowledged = json.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getProducts() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray a = json.optJSONArray("productIds");
        if (a != null) {
            for (int i = 0; i < a.length(); i++) ids.add(a.optString(i));
        } else if (json.has("productId")) {
            ids.add(json.optString("productId"));
        }
        return ids;
    }

    public ArrayList<String> getSkus() {
        return getProducts();
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public int getPurchaseState() {
        // JSON 0 gives purchased, 2 pending and any other value unspecified here, while Play
        // Billing gives pending only for 4 and purchased for every other value.
        switch (json.optInt("purchaseState", 0)) {
            case 0: return PurchaseState.PURCHASED;
            case 2: return PurchaseState.PENDING;
            default: return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
