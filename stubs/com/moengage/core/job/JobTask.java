/*
 * Stand-in for MoEngage's JobTask (com.moengage:moe-android-sdk, not served by any registry). The fragment
 * JobTaskHolder only names the type, so it has no members.
 */
package com.moengage.core.job;

public class JobTask {
}
