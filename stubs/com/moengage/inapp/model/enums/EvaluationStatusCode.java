/*
 * Stand-in for MoEngage's in-app EvaluationStatusCode (com.moengage:moe-android-sdk, not served by any registry): the
 * outcomes InAppEvaluator returns.
 */
package com.moengage.inapp.model.enums;

public enum EvaluationStatusCode {
    SUCCESS, BLOCKED_ON_SCREEN, GLOBAL_DELAY, EXPIRY, INVALID_SCREEN, INVALID_CONTEXT, PERSISTENT, MAX_COUNT, CAMPAIGN_DELAY
}
