/*
 * A plain stand-in for Google Play Billing (library 3.x API shape). The store service cannot be
 * reached here, so this stand-in answers the way the store answers a user who has not paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client BillingClient.Builder builds. It keeps no connection to any service: the store it
 * answers for lists the subscriptions below and holds no purchases (unless a test fills
 * BillingClient.TestStore). Every callback is posted to the main thread.
 *
 * Catalog, for any requested id with one of these endings (all USD, type "subs"):
 *   .subscription.monthly    P1M  $19.99
 *   .subscription.quarterly  P3M  $49.99, introductory price $39.99 for one P3M cycle
 *   .subscription.yearly     P1Y  $119.99, free trial P1W
 * and each of them followed by ".winback": same period and price, no trial or introductory price.
 * Ids without one of these endings are not listed.
 */
final class StandInBillingClient extends BillingClient {
    private static final String SUFFIX_MONTHLY = ".subscription.monthly";
    private static final String SUFFIX_QUARTERLY = ".subscription.quarterly";
    private static final String SUFFIX_YEARLY = ".subscription.yearly";
    private static final String SUFFIX_WINBACK = ".winback";

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set when setup has been reported; cleared by endConnection. */
    private volatile boolean ready;
    /** Set by endConnection; like the real client, an ended client is not reused. */
    private volatile boolean closed;

    StandInBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    // Ended before setup was reported (or reused after ending): no OK for it.
                    listener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_DISCONNECTED,
                            "Client was already closed and can't be reused. Please create another instance."));
                    return;
                }
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    @Override
    public void endConnection() {
        ready = false;
        closed = true;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(disconnected(), null);
                }
            });
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        if (SkuType.SUBS.equals(params.skuType())) {
            for (String sku : params.skusList()) {
                SkuDetails details = listedSubscription(sku);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
            }
        });
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseHistoryResponse(disconnected(), null);
                }
            });
            return;
        }
        final List<PurchaseHistoryRecord> history = new ArrayList<>(TestStore.purchaseHistory);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), history);
            }
        });
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""),
                new ArrayList<>(TestStore.purchases));
    }

    /** Returns OK, then reports that the flow ended without a purchase (USER_CANCELED, null list). */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult outcome;
        final BillingResult returned;
        if (!ready) {
            outcome = disconnected();
            returned = outcome;
        } else {
            outcome = result(BillingResponseCode.USER_CANCELED, "The purchase flow ended without a purchase.");
            returned = result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(outcome, null);
            }
        });
        return returned;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult outcome = ready ? result(BillingResponseCode.OK, "") : disconnected();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(outcome);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    /** The store's listing for sku, or null when the store does not list it. */
    static SkuDetails listedSubscription(String sku) {
        if (sku == null) {
            return null;
        }
        boolean winback = sku.endsWith(SUFFIX_WINBACK);
        String base = winback ? sku.substring(0, sku.length() - SUFFIX_WINBACK.length()) : sku;
        String titleSuffix = winback ? " (welcome back)" : "";
        try {
            JSONObject json;
            if (base.endsWith(SUFFIX_MONTHLY)) {
                json = subscription(sku, "P1M", "$19.99", 19990000L,
                        "Monthly subscription" + titleSuffix, "Full access, billed every month.");
            } else if (base.endsWith(SUFFIX_QUARTERLY)) {
                json = subscription(sku, "P3M", "$49.99", 49990000L,
                        "Quarterly subscription" + titleSuffix, "Full access, billed every 3 months.");
                if (!winback) {
                    json.put("introductoryPrice", "$39.99");
                    json.put("introductoryPriceAmountMicros", 39990000L);
                    json.put("introductoryPricePeriod", "P3M");
                    json.put("introductoryPriceCycles", 1);
                }
            } else if (base.endsWith(SUFFIX_YEARLY)) {
                json = subscription(sku, "P1Y", "$119.99", 119990000L,
                        "Yearly subscription" + titleSuffix, "Full access, billed every year.");
                if (!winback) {
                    json.put("freeTrialPeriod", "P1W");
                }
            } else {
                return null;
            }
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException("Could not build the listing for " + sku, e);
        }
    }

    private static JSONObject subscription(String sku, String period, String price, long priceMicros,
                                           String title, String description) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", sku);
        json.put("type", SkuType.SUBS);
        json.put("price", price);
        json.put("price_amount_micros", priceMicros);
        json.put("price_currency_code", "USD");
        json.put("title", title);
        json.put("description", description);
        json.put("subscriptionPeriod", period);
        return json;
    }
}
