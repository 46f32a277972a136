/*
 * Stand-in for MoEngage's in-app NavigationType (com.moengage:moe-android-sdk, not served by any registry), in the
 * order ActionManager's switch reads it: an activity, a deep link, a web page.
 */
package com.moengage.inapp.model.enums;

public enum NavigationType {
    SCREEN, DEEP_LINKING, RICH_LANDING
}
