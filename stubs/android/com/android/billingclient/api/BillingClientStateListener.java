// Stand-in for Google Play Billing (Google's Maven repository is not reachable here): a billing service that answers unpaid.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
