/*
 * Stand-in for MoEngage's InAppCache (com.moengage:moe-android-sdk, not served by any registry). It is only made, so it
 * has no members.
 */
package com.moengage.inapp.repository;

public class InAppCache {
}
