/*
 * Stand-in for MoEngage's in-app ShareAction (com.moengage:moe-android-sdk, not served by any registry): share a text.
 * Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;

public class ShareAction extends CampaignAction {
    public final String shareText;

    public ShareAction(String shareText) {
        super(ActionType.SHARE);
        this.shareText = shareText;
    }
}
