/*
 * Stand-in for RevenueCat's Purchases (com.revenuecat.purchases:purchases 3.x, not served by any registry), under the
 * obfuscated member names the app calls. The RevenueCat service is not reachable here: nothing is sent. The
 * configuration, the app user id, the subscriber attributes and the attribution data it is given are kept in memory,
 * where a test in this package can read them; it answers as an account with no purchases. Only the members the app
 * calls.
 */
package com.revenuecat.purchases;

import android.content.Context;
import java.util.LinkedHashMap;
import java.util.Map;

public class Purchases {
    public enum AttributionNetwork { APPSFLYER }

    private static Purchases sharedInstance;
    /** The attribution data per network and the network's user id, kept even before configure (as the SDK queues it). */
    static final Map<AttributionNetwork, Map<String, Object>> attributionData = new LinkedHashMap<>();
    static final Map<AttributionNetwork, String> attributionUserIds = new LinkedHashMap<>();

    final String apiKey;
    final boolean observerMode;
    /** The identified app user id; null while anonymous. */
    String appUserID;
    /** Subscriber attributes under the SDK's reserved keys; cleared by reset. */
    final Map<String, String> attributes = new LinkedHashMap<>();
    /** How often purchases were synced (an account with no purchases has none to send). */
    int syncs;

    private Purchases(String apiKey, String appUserID, boolean observerMode) {
        this.apiKey = apiKey;
        this.appUserID = appUserID;
        this.observerMode = observerMode;
    }

    public static synchronized Purchases configure(Context context, String apiKey, String appUserID, boolean observerMode) {
        sharedInstance = new Purchases(apiKey, appUserID, observerMode);
        return sharedInstance;
    }

    /** getSharedInstance: like the SDK, it fails before configure. */
    public static synchronized Purchases c() {
        if (sharedInstance == null) {
            throw new IllegalStateException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        }
        return sharedInstance;
    }

    public static synchronized void addAttributionData(Map<String, ?> data, AttributionNetwork network, String networkUserId) {
        attributionData.put(network, new LinkedHashMap<String, Object>(data));
        attributionUserIds.put(network, networkUserId);
    }

    /** syncPurchases */
    public synchronized void h() {
        syncs++;
    }

    /** setPushToken */
    public synchronized void c(String token) {
        attributes.put("$fcmTokens", token);
    }

    /** reset: back to an anonymous user; the app passes no listener. */
    public synchronized void a(com.revenuecat.purchases.f.c listener) {
        appUserID = null;
        attributes.clear();
    }

    /** setEmail */
    public synchronized void b(String email) {
        attributes.put("$email", email);
    }

    /** setDisplayName */
    public synchronized void a(String displayName) {
        attributes.put("$displayName", displayName);
    }
}
