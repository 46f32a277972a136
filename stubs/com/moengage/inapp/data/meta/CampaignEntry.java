/*
 * Stand-in for MoEngage's in-app CampaignEntry (com.moengage:moe-android-sdk, not served by any registry): a campaign's
 * rules and its state on this device. Only the members called.
 */
package com.moengage.inapp.data.meta;

public class CampaignEntry {
    public final CampaignMeta meta;
    public final CampaignState state;

    public CampaignEntry(CampaignMeta meta, CampaignState state) {
        this.meta = meta;
        this.state = state;
    }
}
