// Stand-in for Google Play Billing (Google's Maven repository is not reachable here): a billing service that answers unpaid.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
