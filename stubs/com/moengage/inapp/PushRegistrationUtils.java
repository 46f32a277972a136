/*
 * Stand-in for MoEngage's PushRegistrationUtils (com.moengage:moe-android-sdk, not served by any registry), in the
 * package FcmController imports it from. The SDK registers for push unless the app turns push off, which this app does
 * not. Only the members called.
 */
package com.moengage.inapp;

import android.content.Context;

public final class PushRegistrationUtils {
    private PushRegistrationUtils() {
    }

    public static boolean shouldRegisterForPush(Context context) {
        return true;
    }
}
