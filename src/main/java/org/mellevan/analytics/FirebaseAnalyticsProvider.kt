package org.mellevan.analytics

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import org.koin.core.Koin
import org.mellevan.core.Analytics
import org.mellevan.core.Content
import org.mellevan.model.Profile
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.view.ScreenContext

/**
 * Sets the user identity on login and clears it on reset; events, screens and errors are ignored.
 */
class FirebaseAnalyticsProvider(context: Context): Analytics.Listener, ScreenContext {

	init {
		// On a device Firebase's own content provider starts it before the app; this host runs no providers.
		FirebaseApp.initializeApp(context)
	}

	private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

	override fun sendData(token: String, data: ByteArray) {

	}

	/**
	 * Clears the identity on every call, whatever the value of logout.
	 */
	override fun setEnabled(logout: Boolean) {
		// remove all user identifiers
		firebaseAnalytics.setUserId(null)
		firebaseAnalytics.setUserProperty("name", null)
		firebaseAnalytics.setUserProperty("email", null)
	}

	override fun identify(profile: Profile) {
		// set user ID
		firebaseAnalytics.setUserId(profile.id)

		// set user metadata
		firebaseAnalytics.setUserProperty("name", profile.firstName)
		firebaseAnalytics.setUserProperty("email", profile.email)

		// request the instance identifier and pass its token on
		val instance = FirebaseInstanceId.getInstance()
		// Each identify starts a new token request, so listeners may get the same token more than
		// once.
		instance.instanceId.addOnCompleteListener(FirebaseTokenListener(this))
	}

	override fun trackScreen(screen: String, properties: Map<String, Any>) {

	}

	override fun logError(throwable: Throwable) {

	}

	override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {

	}

	override val koin: Koin get() = getKoinScope()

	override val content: Content get() = getContent()

	override val session: Session get() = getSession2()

}
