package org.mellevan

import android.app.Instrumentation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * The host as a device without Google Play services: binding its advertising-ID service fails, as it does there.
 * Robolectric otherwise reports every bind as made and never hands over a binder, so the Facebook SDK's background
 * tasks (install ping, deferred app link, app events) wait for the ad ID for ever and fill its thread pool, and later
 * Graph requests (the sign-up's name and email) never run. Named in robolectric.properties, so every test's host has it.
 */
@Implements(Instrumentation::class)
class HostWithoutPlayServices : ShadowInstrumentation() {
    init {
        unbindableActions += "com.google.android.gms.ads.identifier.service.START"
    }
}
