/*
 * Stand-in for Play Core's in-app update service (the version the app calls is not served, and the store cannot be
 * reached here): it always reports that no update is available. Members as the app calls them.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {}

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
