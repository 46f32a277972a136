/*
 * Stand-in for MoEngage's BatchContext (com.moengage:moe-android-sdk, not served by any registry). The fragment
 * EventBatch only names the type, so it has no members.
 */
package com.moengage.core.model;

public class BatchContext {
}
