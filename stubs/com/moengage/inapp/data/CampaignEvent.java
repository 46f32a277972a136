/*
 * Stand-in for MoEngage's in-app CampaignEvent (com.moengage:moe-android-sdk, not served by any registry): a campaign
 * and the action taken on it, as the listener gets them. Only the members called.
 */
package com.moengage.inapp.data;

import com.moengage.inapp.data.actions.CampaignAction;

public class CampaignEvent {
    public final String campaignId;
    public final String campaignName;
    public final CampaignAction action;

    public CampaignEvent(String campaignId, String campaignName, CampaignAction action) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.action = action;
    }
}
