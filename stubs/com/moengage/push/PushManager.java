/*
 * Stand-in for MoEngage's PushManager (com.moengage:moe-android-sdk, not served by any registry), under the readable
 * and the obfuscated member names the app and the com/moengage fragments call. The MoEngage service is not reachable
 * here: the push token and the service it came from are kept in memory, where a test in this package can read them,
 * and registered nowhere. Only the members called.
 */
package com.moengage.push;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    /** The last token handed on; null before any. */
    volatile String token;
    /** Who handed the token on: "MoE" when the SDK looked it up, "App" when the app gave it. */
    volatile String registeredBy;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /** getInstance */
    public static PushManager b() {
        return instance;
    }

    public void processPushToken(Context context, String token, String registeredBy) {
        this.token = token;
        this.registeredBy = registeredBy;
    }

    /** refreshToken */
    public void a(Context context, String token) {
        processPushToken(context, token, "App");
    }
}
