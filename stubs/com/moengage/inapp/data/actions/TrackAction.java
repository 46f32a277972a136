/*
 * Stand-in for MoEngage's in-app TrackAction (com.moengage:moe-android-sdk, not served by any registry): track an event
 * (with attributes) or a user attribute (with a value). Only the members called.
 */
package com.moengage.inapp.data.actions;

import com.moengage.inapp.model.enums.ActionType;
import com.moengage.inapp.model.enums.TrackType;

import java.util.Map;

public class TrackAction extends CampaignAction {
    public final TrackType trackType;
    public final String name;
    public final Object value;
    /** null for none */
    public final Map<String, Object> attributes;

    public TrackAction(TrackType trackType, String name, Object value, Map<String, Object> attributes) {
        super(ActionType.TRACK_DATA);
        this.trackType = trackType;
        this.name = name;
        this.value = value;
        this.attributes = attributes;
    }
}
