/*
 * Stand-in for MoEngage's content provider contract (com.moengage:moe-android-sdk, not served by any registry): the
 * provider's authority and the column names its tables share (com/moengage/core/cards2 names them; it calls no column).
 * Only the members called.
 */
package com.moe.pushlibrary.providers;

import android.content.Context;

public final class ProviderContract {
    private ProviderContract() {
    }

    public interface Columns {
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".moengage.provider";
    }
}
