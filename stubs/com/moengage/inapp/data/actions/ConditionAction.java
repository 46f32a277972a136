/*
 * Stand-in for MoEngage's in-app ConditionAction (com.moengage:moe-android-sdk, not served by any registry): run the
 * actions of each branch whose condition the rating widget's value meets. Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;

import java.util.List;

public class ConditionAction extends CampaignAction {
    /** the widget's id in the campaign; its view id is this plus 30000 */
    public final int widgetId;
    public final List<ConditionBranch> conditions;

    public ConditionAction(int widgetId, List<ConditionBranch> conditions) {
        super(ActionType.CONDITION_ACTION);
        this.widgetId = widgetId;
        this.conditions = conditions;
    }
}
