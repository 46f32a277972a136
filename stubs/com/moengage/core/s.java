/*
 * Stand-in for MoEngage's session rules under the obfuscated name com.moengage.core.s that AnalyticsHelper calls
 * (com.moengage:moe-android-sdk, not served by any registry): when a session has expired and when the traffic source
 * has changed. Sources are compared by the TrafficSource fragment's own equals. Only the members called.
 */
package com.moengage.core;

import com.moengage.core.model.TrafficSource;
import com.moengage.core.model.o;

public final class s {

    /** isSessionExpired: no interaction within the timeout. */
    public boolean a(long lastInteractionTime, long sessionTimeout, long now) {
        return lastInteractionTime + sessionTimeout < now;
    }

    /** hasSourceChanged: a new, non-empty source that differs from the previous one. */
    public boolean a(o previous, o current) {
        if (o.a(current)) return false;
        if (o.a(previous)) return true;
        return !plain(previous).equals(plain(current));
    }

    /** The source as a plain TrafficSource, whose equals takes only its own class. */
    private static TrafficSource plain(o source) {
        return TrafficSource.jsonToTrafficSource3(TrafficSource.trafficSourceToJson3(source));
    }
}
