/*
 * Stand-in for Play Core's in-app update service (the version the app calls is not served, and the store cannot be
 * reached here): it always reports that no update is available. Members as the app calls them.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager() {}

    /** Registers a listener for install states; with no update none ever comes. */
    public void a(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    /** Unregisters a listener. */
    public void b(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** The update info: no update available. */
    public Task<AppUpdateInfo> b() {
        return Task.completed(new AppUpdateInfo());
    }

    /** Completes a downloaded update: there is none. */
    public Task<Void> a() {
        return Task.completed(null);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        return false;
    }
}
