/*
 * Stand-in for the listener type of Xiaomi's GetApps install-referrer client (com.miui.referrer, not served by any
 * registry; the GetApps store is not reachable here). The app does not call it: AppsFlyer names it in a class it
 * builds during init, and the JVM's verifier loads every such type, where Android's runtime does not. The client
 * itself stays absent, so AppsFlyer finds no GetApps referrer, as on a device without that library. No members.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
