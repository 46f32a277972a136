/*
 * Stand-in for MoEngage's PermissionUtils (com.moengage:moe-android-sdk, not served by any registry). Only the members
 * called.
 */
package com.moe.pushlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
