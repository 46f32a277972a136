/*
 * A plain stand-in for Google Play Billing (library 3.x API shape). The store service cannot be
 * reached here, so this stand-in answers the way the store answers a user who has not paid.
 */
package com.android.billingclient.api;

import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON (orderId, packageName, productId, purchaseTime,
 * purchaseState, purchaseToken, developerPayload, acknowledged, autoRenewing) and its signature.
 * The stand-in store never creates one; only tests build them (see BillingClient.TestStore).
 */
public class Purchase {
    /** getPurchaseState() values. */
    private static final int STATE_PURCHASED = 1;
    private static final int STATE_PENDING = 2;
    /** The store's JSON marks a pending purchase with purchaseState 4. */
    private static final int JSON_STATE_PENDING = 4;

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    /** PURCHASED (1), or PENDING (2) when the JSON's purchaseState is 4. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 0) == JSON_STATE_PENDING ? STATE_PENDING : STATE_PURCHASED;
    }

    /** The JSON's "token", else its "purchaseToken". */
    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    /** True when the JSON leaves "acknowledged" out. */
    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Purchase)) {
            return false;
        }
        Purchase that = (Purchase) other;
        return originalJson.equals(that.originalJson) && String.valueOf(signature).equals(String.valueOf(that.signature));
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** What queryPurchases answers: a billing result and the purchases (null on failure). */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
