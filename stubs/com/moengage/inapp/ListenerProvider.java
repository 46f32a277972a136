/*
 * Stand-in for MoEngage's in-app ListenerProvider (com.moengage:moe-android-sdk, not served by any registry): the app
 * sets no listener, so the SDK's default one, which does nothing, answers. Only the members called.
 */
package com.moengage.inapp;

import com.moengage.inapp.listeners.InAppMessageListener;

public final class ListenerProvider {
    private static final ListenerProvider instance = new ListenerProvider();

    private final InAppMessageListener listener = new InAppMessageListener();

    private ListenerProvider() {
    }

    public static ListenerProvider getInstance() {
        return instance;
    }

    public InAppMessageListener getListener() {
        return listener;
    }
}
