/*
 * Stand-in for MoEngage's SDKTask (com.moengage:moe-android-sdk, not served by any registry), the newer name of the
 * Task base class.
 */
package com.moengage.core.executor;

import android.content.Context;

public abstract class SDKTask extends Task {
    protected SDKTask(Context context) {
        super(context);
    }
}
