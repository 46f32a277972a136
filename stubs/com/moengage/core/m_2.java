/*
 * Stand-in for MoEngage's DateUtils under the obfuscated name com.moengage.core.m_2 that AnalyticsHelper calls
 * (com.moengage:moe-android-sdk, not served by any registry). Only the members called.
 */
package com.moengage.core;

import java.util.Date;

public final class m_2 extends DateUtils {
    private m_2() {
    }

    /** formatDate */
    public static String a(Date date) {
        return formatDate(date);
    }
}
