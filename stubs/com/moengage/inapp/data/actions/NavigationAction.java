/*
 * Stand-in for MoEngage's in-app NavigationAction (com.moengage:moe-android-sdk, not served by any registry): open a
 * screen (by activity class name), a deep link or a web page, with extras. Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;
import com.moengage.inapp.model.enums.NavigationType;

import java.util.Map;

public class NavigationAction extends CampaignAction {
    public final NavigationType navigationType;
    public final String navigationUrl;
    /** null for none */
    public final Map<String, Object> keyValuePairs;

    public NavigationAction(NavigationType navigationType, String navigationUrl, Map<String, Object> keyValuePairs) {
        super(ActionType.NAVIGATE);
        this.navigationType = navigationType;
        this.navigationUrl = navigationUrl;
        this.keyValuePairs = keyValuePairs;
    }
}
