/*
 * Stand-in for MoEngage's PushManager (com.moengage:moe-android-sdk, not served by any registry), under the obfuscated
 * member names the app calls. The MoEngage service is not reachable here: the push token is kept in memory, where a
 * test in this package can read it, and registered nowhere. Only the members the app calls.
 */
package com.moengage.push;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    /** The last token handed on; null before any. */
    volatile String token;

    private PushManager() {
    }

    /** getInstance */
    public static PushManager b() {
        return instance;
    }

    /** refreshToken */
    public void a(Context context, String token) {
        this.token = token;
    }
}
