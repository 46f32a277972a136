/*
 * Stand-in for MoEngage's LifecycleNotifier (com.moengage:moe-android-sdk, not served by any registry): keeps the
 * listeners to tell when the app goes to the background. Only the members called.
 */
package com.moengage.core;

import com.moengage.core.listeners.AppBackgroundListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleNotifier {
    private static final LifecycleNotifier instance = new LifecycleNotifier();

    final List<AppBackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();

    private LifecycleNotifier() {
    }

    public static LifecycleNotifier getInstance() {
        return instance;
    }

    public void addBackgroundListener(AppBackgroundListener listener) {
        backgroundListeners.add(listener);
    }
}
