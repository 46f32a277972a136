/*
 * Stand-in for MoEngage's in-app CampaignAction (com.moengage:moe-android-sdk, not served by any registry), the base of
 * the actions a campaign's widgets carry. Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;

public class CampaignAction {
    public final ActionType actionType;

    public CampaignAction(ActionType actionType) {
        this.actionType = actionType;
    }
}
