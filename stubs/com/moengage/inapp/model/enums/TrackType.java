/*
 * Stand-in for MoEngage's in-app track type (com.moengage:moe-android-sdk, not served by any registry), in the order
 * ActionManager's switches read it: an event, a user attribute.
 */
package com.moengage.inapp.model.enums;

public enum TrackType {
    EVENT, USER_ATTRIBUTE
}
