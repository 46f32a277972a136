/*
 * Singleton holding one Handler bound to the main looper, so code on any thread can post work to
 * the main thread through it.
 */
package org.mellevan.util;

import android.os.Handler;
import android.os.Looper;

final class MainThreadHandler {
    public static final MainThreadHandler INSTANCE = new MainThreadHandler();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }

    public final Handler getHandler() {
        return handler;
    }
}
