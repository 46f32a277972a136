/*
 * Stand-in for MoEngage's in-app user input type (com.moengage:moe-android-sdk, not served by any registry); the only
 * one ActionManager reads, first, is the rating.
 */
package com.moengage.inapp.model.enums;

public enum UserInputType {
    RATING
}
