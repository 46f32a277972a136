/*
 * Stand-in for MoEngage's in-app RemoteRepository (com.moengage:moe-android-sdk, not served by any registry), the
 * calls to the MoEngage service, which is not reachable here. It is only made, so it has no members.
 */
package com.moengage.inapp.repository.remote;

public class RemoteRepository {
}
