/*
 * Stand-in for MoEngage's IntegrationMeta (com.moengage:moe-android-sdk, not served by any registry): which wrapper
 * (React Native, Flutter, ...) carries the SDK. The app uses it natively, so there is none. Only the members called.
 */
package com.moengage.core;

public final class IntegrationMeta {
    private static final IntegrationMeta instance = new IntegrationMeta();

    private IntegrationMeta() {
    }

    public static IntegrationMeta getInstance() {
        return instance;
    }

    public String getIntegrationType() {
        return null;
    }

    public String getIntegrationVersion() {
        return null;
    }
}
