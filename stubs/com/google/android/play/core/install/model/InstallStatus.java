/*
 * Stand-in for Play Core's in-app update service (the version the app calls is not served, and the store cannot be
 * reached here): it always reports that no update is available. Members as the app calls them.
 */
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {}
}
