/*
 * Forwards analytics listener calls to the Intercom messaging SDK. The constructor initialises
 * Intercom and registers an anonymous user; identify later switches to an identified user with
 * name and email, and setEnabled logs out. Event, screen and push-token calls adjust user
 * attributes, in-app message visibility and push registration, while the companion object opens
 * the messenger or logs events directly.
 */
package org.mellevan.analytics

import android.app.Application
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import io.intercom.android.sdk.push.IntercomPushClient
import org.mellevan.core.Analytics
import org.mellevan.model.Profile

class IntercomAnalytics(private val application: Application, appId: String, key: String) : Analytics.Listener {

    /**
     * Intercom must be initialised before any Intercom.client() call in the other methods, which
     * is why this runs in the constructor. The anonymous registration lets messaging work before
     * identify is called.
     */
    init {
        Intercom.initialize(application, key, appId)
        Intercom.client().registerUnidentifiedUser()
    }

    override fun sendData(token: String, data: ByteArray) {
        // Only the token is sent; the byte payload is not read.
        IntercomPushClient().sendTokenToIntercom(application, token)
    }

    override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {
        // Only the AppStore action with a ProductId property has an effect: the product id is
        // copied onto the user as a custom attribute. Every other event is ignored.
        if (action == Analytics.Event.AppStore.value) {
            properties[Analytics.Property.ProductId.value]?.let { productId ->
                Intercom.client().updateUser(
                    UserAttributes.Builder()
                        .withCustomAttribute(Analytics.Property.ProductId.value, productId)
                        .build()
                )
            }
        }
    }

    override fun trackScreen(screen: String, properties: Map<String, Any>) {
        // Hides in-app messages during onboarding and shows them on the main screen; any other
        // screen keeps the current visibility.
        when (screen) {
            "OnboardingNavigationFragment" -> {
                Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
            }
            "MainFragment" -> {
                Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE)
            }
        }
    }

    override fun identify(profile: Profile) {
        // Registration comes before the attribute update, so the name and email are stored on the
        // identified user.
        val registration = Registration.create().withUserId(profile.id)
        Intercom.client().registerIdentifiedUser(registration)

        val userAttributes = UserAttributes.Builder()
            .withName(profile.firstName)
            .withEmail(profile.email)
            .build()
        Intercom.client().updateUser(userAttributes)
    }

    override fun setEnabled(enabled: Boolean) {
        // Logs out whatever the flag's value.
        Intercom.client().logout()
    }

    override fun logError(throwable: Throwable) {

    }

    companion object {
        fun openMessenger(preFillText: String?) {
            // A null argument opens the messenger; any other value opens the message composer.
            when (preFillText) {
                null -> {
                    Intercom.client().displayMessenger()
                }
                else -> {
                    Intercom.client().displayMessageComposer()
                }
            }
        }

        // the help screen's "help" and "feedback" events, logged with Intercom
        fun logEvent(name: String) {
            Intercom.client().logEvent(name)
        }
    }

}
