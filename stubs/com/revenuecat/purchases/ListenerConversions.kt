/*
 * Stand-in for RevenueCat's listener conversions (com.revenuecat.purchases:purchases, not served by any registry),
 * under the obfuscated name the app calls: a, for identifyWith. The RevenueCat service is not reachable here: the app
 * user id is kept by the Purchases stand-in, and onSuccess is called as for an account with no purchases. The SDK hands
 * onSuccess the purchaser info and onError a PurchasesError; the app reads neither, so here onSuccess gets the app user
 * id and onError, never called, an Exception. Only the members the app calls.
 */
package com.revenuecat.purchases

/** identifyWith */
@Suppress("UNUSED_PARAMETER")
fun Purchases.a(appUserID: String, onError: (Exception) -> Unit, onSuccess: (String) -> Unit) {
    synchronized(this) {
        this.appUserID = appUserID
    }
    onSuccess(appUserID)
}
