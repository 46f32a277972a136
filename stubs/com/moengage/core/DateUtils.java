/*
 * Stand-in for MoEngage's DateUtils (com.moengage:moe-android-sdk, not served by any registry): dates as ISO-8601 text
 * in UTC. Its obfuscated name m_2 extends it. Only the members called.
 */
package com.moengage.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    protected DateUtils() {
    }

    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
