/*
 * Stand-in for RevenueCat's ReceivePurchaserInfoListener, under its obfuscated name (com.revenuecat.purchases:purchases,
 * not served by any registry; the RevenueCat service is not reachable here). The app only names the type, so it has no
 * members.
 */
package com.revenuecat.purchases.f;

public interface c {
}
