/*
 * Stand-in for MoEngage's in-app UserInputAction (com.moengage:moe-android-sdk, not served by any registry): read a
 * widget's input (the rating) and run the actions that take it. Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;
import com.moengage.inapp.model.enums.UserInputType;

import java.util.List;

public class UserInputAction extends CampaignAction {
    public final UserInputType inputType;
    /** the widget's id in the campaign; its view id is this plus 30000 */
    public final int widgetId;
    public final List<CampaignAction> actions;

    public UserInputAction(UserInputType inputType, int widgetId, List<CampaignAction> actions) {
        super(ActionType.USER_INPUT);
        this.inputType = inputType;
        this.widgetId = widgetId;
        this.actions = actions;
    }
}
