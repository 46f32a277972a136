/*
 * Stand-in for MoEngage's in-app LocalRepository (com.moengage:moe-android-sdk, not served by any registry), the
 * campaigns' store on the device. It is only made, so it has no members beyond its context.
 */
package com.moengage.inapp.repository;

import android.content.Context;

public class LocalRepository {
    final Context context;

    public LocalRepository(Context context) {
        this.context = context.getApplicationContext();
    }
}
