/*
 * A plain stand-in for Google Play Billing (library 3.x API shape). The store service cannot be
 * reached here, so this stand-in answers the way the store answers a user who has not paid.
 */
package com.android.billingclient.api;

/** The product a purchase flow is launched for. */
public final class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails skuDetails() {
        return skuDetails;
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        private Builder() {}

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be provided");
            }
            return new BillingFlowParams(skuDetails);
        }
    }
}
