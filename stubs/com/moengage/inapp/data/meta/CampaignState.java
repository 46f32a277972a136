/*
 * Stand-in for MoEngage's in-app CampaignState (com.moengage:moe-android-sdk, not served by any registry): how often
 * and when a campaign was shown here, and whether it was clicked. Only the members called.
 */
package com.moengage.inapp.data.meta;

public class CampaignState {
    public final long showCount;
    public final long lastShowTime;
    public final boolean isClicked;

    public CampaignState(long showCount, long lastShowTime, boolean isClicked) {
        this.showCount = showCount;
        this.lastShowTime = lastShowTime;
        this.isClicked = isClicked;
    }
}
