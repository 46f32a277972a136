/*
 * Stand-in for MoEngage's in-app DelayInfo (com.moengage:moe-android-sdk, not served by any registry): when an in-app
 * was last shown, the global delay between in-apps and the time now, in the same unit. Only the members called.
 */
package com.moengage.inapp.data;

public class DelayInfo {
    public final long lastShowTime;
    public final long globalDelay;
    public final long currentTime;

    public DelayInfo(long lastShowTime, long globalDelay, long currentTime) {
        this.lastShowTime = lastShowTime;
        this.globalDelay = globalDelay;
        this.currentTime = currentTime;
    }
}
