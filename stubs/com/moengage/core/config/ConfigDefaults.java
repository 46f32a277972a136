/*
 * Stand-in for MoEngage's ConfigDefaults (com.moengage:moe-android-sdk, not served by any registry), the defaults of
 * the RemoteConfig fragment: no remote log token, no events filtered or allowed past a tracking opt-out by default,
 * Xiaomi push off. Only the members called.
 */
package com.moengage.core.config;

import java.util.Collections;
import java.util.Set;

public final class ConfigDefaults {
    public static final String DEFAULT_LOG_TOKEN = "";
    public static final Set<String> DEFAULT_FILTERED_EVENTS = Collections.emptySet();
    public static final Set<String> DEFAULT_WHITELISTED_EVENTS = Collections.emptySet();
    public static final boolean DEFAULT_MI_PUSH_ENABLED = false;

    private ConfigDefaults() {
    }
}
