/*
 * Stand-in for MoEngage's in-app CopyAction (com.moengage:moe-android-sdk, not served by any registry): copy a text to
 * the clipboard, with a message to show. Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;

public class CopyAction extends CampaignAction {
    public final String textToCopy;
    public final String message;

    public CopyAction(String textToCopy, String message) {
        super(ActionType.COPY_TEXT);
        this.textToCopy = textToCopy;
        this.message = message;
    }
}
