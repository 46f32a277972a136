/*
 * Stand-in for MoEngage's in-app CampaignPayload (com.moengage:moe-android-sdk, not served by any registry). Only the
 * members called.
 */
package com.moengage.inapp.data;

public class CampaignPayload {
    public final String campaignId;
    public final String campaignName;

    public CampaignPayload(String campaignId, String campaignName) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
    }
}
