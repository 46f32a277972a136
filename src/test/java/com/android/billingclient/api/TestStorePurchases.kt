package com.android.billingclient.api

/** The paid case, which only tests may set: the stand-in store then owns a purchase made with [receipt]. */
fun buyInTestStore(receipt: String) {
    BillingClient.TestStore.purchaseHistory += PurchaseHistoryRecord(receipt, "signature")
    BillingClient.TestStore.purchases += Purchase(receipt, "signature")
}
