/*
 * Stand-in for the Intercom SDK's push client (not served by any registry). The Intercom service is not reachable
 * here: the push token is kept in memory, where a test in this package can read it, and sent nowhere. Only the members
 * the app calls.
 */
package io.intercom.android.sdk.push;

import android.app.Application;

public class IntercomPushClient {
    /** The last token handed on; null before any. */
    static volatile String token;

    public void sendTokenToIntercom(Application application, String token) {
        IntercomPushClient.token = token;
    }
}
