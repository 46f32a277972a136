/*
 * Stand-in for MoEngage's remote configuration under the obfuscated name com.moengage.core.model.j_2 that
 * AnalyticsHelper and EventManager read (com.moengage:moe-android-sdk, not served by any registry). a() gives the
 * current configuration: the session timeout and the extra source keys come from the RemoteConfig fragment's instance
 * (its sessionIdleTime and sourceExtensions); RemoteConfig has no counterpart of the other two, which keep the SDK's
 * defaults. Only the members called.
 */
package com.moengage.core.model;

import java.util.Collections;
import java.util.Set;

public final class j_2 {
    /** isAppEnabled: events are tracked. */
    public final boolean e = true;
    /** the events after which the data is sent at once */
    public final Set<String> k = Collections.emptySet();
    /** the session's inactive duration, in milliseconds */
    public final long t;
    /** the extra traffic source keys */
    public final Set<String> u;

    private j_2(RemoteConfig config) {
        t = config.sessionIdleTime;
        u = config.sourceExtensions;
    }

    /** getConfig */
    public static j_2 a() {
        return new j_2(RemoteConfig.getInstance());
    }
}
