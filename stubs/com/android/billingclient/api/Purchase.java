// Stand-in for Google Play's Billing Library (not served here; billing is not rebuilt).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String purchaseToken;
    final String sku;

    /**
     * Reads only purchaseToken and productId, where Play's Purchase exposes more, such as purchase
     * state.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.purchaseToken = json.optString("purchaseToken");
        this.sku = json.optString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
