// Stand-in for Google Play Billing (Google's Maven repository is not reachable here): a billing service that answers unpaid.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: {\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}";
    }
}
