/*
 * Stand-in for MoEngage's in-app SmsAction (com.moengage:moe-android-sdk, not served by any registry): open the
 * messaging app with a number and a message. Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;

public class SmsAction extends CampaignAction {
    public final String phoneNumber;
    public final String message;

    public SmsAction(String phoneNumber, String message) {
        super(ActionType.SMS);
        this.phoneNumber = phoneNumber;
        this.message = message;
    }
}
