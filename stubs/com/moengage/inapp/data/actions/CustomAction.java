/*
 * Stand-in for MoEngage's in-app CustomAction (com.moengage:moe-android-sdk, not served by any registry): hand the
 * click to the app's listener. Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;

public class CustomAction extends CampaignAction {
    public CustomAction() {
        super(ActionType.CUSTOM_ACTION);
    }
}
