/*
 * A plain stand-in for Google Play Billing (library 3.x API shape). The store service cannot be
 * reached here, so this stand-in answers the way the store answers a user who has not paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The entry point: newBuilder(context).enablePendingPurchases().setListener(l).build() gives a
 * client (a StandInBillingClient) whose store lists a few subscriptions and holds no purchases.
 * Callbacks arrive on the main thread.
 */
public abstract class BillingClient {

    /** The response codes this stand-in answers with. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** The product types; the stand-in store lists subscriptions only. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private final Context context;
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Like the real builder, refuses a missing context or listener, or pending purchases left off. */
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. "
                        + "Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new StandInBillingClient(listener);
        }
    }

    /**
     * Test-only door: what the stand-in store reports as owned. Empty by default, and nothing in
     * the stand-in fills it; only test code in this package may (and should call reset() when
     * done). While it holds entries, queryPurchases answers with purchases and
     * queryPurchaseHistoryAsync with purchaseHistory, for any SKU type.
     */
    public static final class TestStore {
        static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
        static final List<PurchaseHistoryRecord> purchaseHistory = new CopyOnWriteArrayList<>();

        private TestStore() {}

        public static void reset() {
            purchases.clear();
            purchaseHistory.clear();
        }
    }
}
