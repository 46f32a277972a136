/*
 * Stand-in for MoEngage's PayloadDetails (com.moengage:moe-android-sdk, not served by any registry). The fragment
 * EventPayload only names the type (and compares with Object.equals), so it has no members.
 */
package com.moengage.core.model;

public class PayloadDetails {
}
