/*
 * Stand-in for MoEngage's SdkConfig (com.moengage:moe-android-sdk, not served by any registry): the SDK settings the
 * app's MoEngage.Builder would set, with the SDK's defaults. The callers reach the one instance by its two accessor
 * names. Only the members called.
 */
package com.moengage.core;

import java.util.List;

public final class SdkConfig {
    /** The data centre; its order picks the host in RequestUtils.getBaseUrl. */
    public enum Region { SERV3, EU, DEFAULT }

    private static final SdkConfig instance = new SdkConfig();

    public boolean gaidDisabled;
    public Region region = Region.DEFAULT;
    /** Activity names where no in-app is shown; null for none. */
    public List<String> blockedInAppScreens;
    /** The FCM sender id when the app sets its own; null uses the default. */
    public String senderId;
    /** Seconds before the push token lookup is tried again. */
    public long tokenRetryInterval = 20;
    public boolean geofenceFetchEnabled;
    public boolean unitTestMode;
    public boolean locationTrackingOptedOut;
    public boolean locationFetchEnabled;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    public static SdkConfig getConfig() {
        return instance;
    }
}
