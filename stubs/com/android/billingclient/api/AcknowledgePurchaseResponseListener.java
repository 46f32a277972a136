/*
 * A plain stand-in for Google Play Billing (library 3.x API shape). The store service cannot be
 * reached here, so this stand-in answers the way the store answers a user who has not paid.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
