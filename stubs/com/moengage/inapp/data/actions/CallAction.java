/*
 * Stand-in for MoEngage's in-app CallAction (com.moengage:moe-android-sdk, not served by any registry): dial a phone
 * number. Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;

public class CallAction extends CampaignAction {
    public final String phoneNumber;

    public CallAction(String phoneNumber) {
        super(ActionType.CALL);
        this.phoneNumber = phoneNumber;
    }
}
