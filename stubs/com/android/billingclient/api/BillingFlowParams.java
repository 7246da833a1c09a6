// Stand-in for Google Play's Billing Library (not served here; billing is not rebuilt).
package com.android.billingclient.api;

public final class BillingFlowParams {

    private String sku;
    private String obfuscatedProfileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getSku() {
        return sku;
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /**
         * Stored but never read here, where Play's library sends it with the purchase.
         */
        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            params.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
