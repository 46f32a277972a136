/*
 * Stand-in for Play Core's in-app update service (the version the app calls is not served, and the store cannot be
 * reached here): it always reports that no update is available. Members as the app calls them.
 */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    AppUpdateInfo() {}

    /** Install status. */
    public int g() {
        return InstallStatus.UNKNOWN;
    }

    /** Update availability. */
    public int h() {
        return UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    /** Whether an update of the given type is allowed. */
    public boolean a(int updateType) {
        return false;
    }
}
