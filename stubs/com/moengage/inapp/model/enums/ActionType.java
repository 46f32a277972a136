/*
 * Stand-in for MoEngage's in-app ActionType (com.moengage:moe-android-sdk, not served by any registry), in the order
 * ActionManager's switch reads it. Only the constants called and those the order needs.
 */
package com.moengage.inapp.model.enums;

public enum ActionType {
    DISMISS, TRACK_DATA, NAVIGATE, SHARE, COPY_TEXT, CALL, SMS, CUSTOM_ACTION, CONDITION_ACTION, USER_INPUT
}
