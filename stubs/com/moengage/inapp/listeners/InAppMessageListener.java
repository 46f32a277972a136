/*
 * Stand-in for MoEngage's InAppMessageListener (com.moengage:moe-android-sdk, not served by any registry): the app's
 * callbacks for in-app events; by default each does nothing. Only the members called.
 */
package com.moengage.inapp.listeners;

import com.moengage.inapp.data.CampaignEvent;

public class InAppMessageListener {
    public void onNavigation(CampaignEvent event) {
    }

    public void onCustomAction(CampaignEvent event) {
    }

    public void onCampaignClicked(CampaignEvent event) {
    }

    public void onCampaignViewed(CampaignEvent event) {
    }
}
