/*
 * Reports crashes to Sentry and tags them with the current user. The constructor sets up the
 * Sentry client that identify, setEnabled and logError later read through getStoredClient, so the
 * constructor must run before those calls. The event, screen and push methods do nothing.
 */
package org.mellevan.analytics

import android.content.Context
import io.sentry.Sentry
import io.sentry.android.AndroidSentryClientFactory
import io.sentry.event.User
import io.sentry.event.UserBuilder
import org.mellevan.core.Analytics
import org.mellevan.model.Profile

class SentryAnalytics(context: Context, dsn: String) : Analytics.Listener {

    init {
        Sentry.init(dsn, AndroidSentryClientFactory(context))
    }

    override fun identify(profile: Profile) {
        val builder = UserBuilder()
        builder.setId(profile.id)
        builder.setUsername(profile.username)
        builder.setEmail(profile.email)
        val user = builder.build()
        // The user is set on the stored client's context, so exceptions sent afterwards carry this
        // id, username and email.
        val context = Sentry.getStoredClient().context
        context.setUser(user)
    }

    override fun setEnabled(enabled: Boolean) {
        // Clears the user back to anonymous whatever the flag says.
        val anonymousUser: User? = null
        val context = Sentry.getStoredClient().context
        context.setUser(anonymousUser)
    }

    override fun logError(throwable: Throwable) {
        Sentry.getStoredClient().sendException(throwable)
    }

    override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {

    }

    override fun trackScreen(screen: String, properties: Map<String, Any>) {

    }

    override fun sendData(token: String, data: ByteArray) {

    }

}
