/*
 * Stand-in for one branch of MoEngage's in-app condition action (com.moengage:moe-android-sdk, not served by any
 * registry): a filter and the actions to run when it holds. Only the members called.
 */
package com.moengage.inapp.data.actions;

import java.util.List;

import org.json.JSONObject;

public class ConditionBranch {
    public final JSONObject condition;
    public final List<CampaignAction> actions;

    public ConditionBranch(JSONObject condition, List<CampaignAction> actions) {
        this.condition = condition;
        this.actions = actions;
    }
}
