// Stand-in for Google Play Billing (Google's Maven repository is not reachable here): a billing service that answers unpaid.
package com.android.billingclient.api;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String purchaseToken;
    private final String obfuscatedAccountId;
    private final int purchaseState;

    Purchase(String sku, String obfuscatedAccountId, String purchaseToken, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.purchaseState = purchaseState;
        try {
            // The JSON holds only the product, account id, token and time. The real purchase JSON
            // also carries fields such as orderId and purchaseState.
            originalJson = new JSONObject().put("productId", sku).put("obfuscatedAccountId", obfuscatedAccountId)
                    .put("purchaseToken", purchaseToken).put("purchaseTime", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        // Never null here; the real method gives null when no account id was set.
        return new AccountIdentifiers(obfuscatedAccountId);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The stand-in signs a purchase with a SHA-256 digest of its JSON. */
    public String getSignature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getDeveloperPayload() {
        return "";
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
