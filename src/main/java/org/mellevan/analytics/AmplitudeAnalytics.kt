/*
 * Forwards the app's analytics calls to the Amplitude SDK, which the constructor sets up once with
 * the API key and foreground tracking. Identity data, meaning the push token and profile fields,
 * goes out as Amplitude user properties. Screens and errors are turned into events and sent
 * through trackEvent. The client is looked up from the SDK on every access rather than stored, and
 * the session comes from the shared ScreenContext helpers.
 */
package org.mellevan.analytics

import android.app.Application
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import org.json.JSONObject
import org.koin.core.Koin
import org.mellevan.core.Analytics
import org.mellevan.core.Content
import org.mellevan.model.Profile
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.view.ScreenContext

class AmplitudeAnalytics(application: Application, key: String): Analytics.Listener, ScreenContext {

	init {
		// get reference to amplitude
		val amplitude = this.amplitude

		// set up the client with the key and enable foreground tracking
		amplitude.initialize(application, key, null, null, false)
		amplitude.enableForegroundTracking(application)
	}

	/**
	 * Only the token is stored, as the push_token user property, and the raw bytes are not sent.
	 */
	override fun sendData(token: String, data: ByteArray) {
		val identify = Identify()
		identify.set("push_token", token)
		amplitude.identify(identify)
	}

	override fun setEnabled(logout: Boolean) {

	}

	override fun identify(profile: Profile) {
		val identify = Identify()
		identify.set("user_id", profile.id)
		identify.set("name", profile.firstName)
		identify.set("email", profile.email)
		amplitude.identify(identify)
	}

	/**
	 * The category becomes the Amplitude event name and action is not included in what is logged.
	 * When the session is signed in, the profile id is added under the UserId property key.
	 */
	override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {
		// Copied so that adding the user id never changes the caller's map.
		val eventProperties = properties.toMutableMap()

		// log registered user and their action
		if(session.isAuthorized) {
			eventProperties[Analytics.Property.UserId.value] = session.profile.id
		}

		// send to amplitude
		amplitude.logEvent(category, JSONObject(eventProperties))
	}

	/**
	 * The passed properties are dropped, so only the screen name reaches trackEvent, as a single
	 * property under the Screen key.
	 */
	override fun trackScreen(screen: String, properties: Map<String, Any>) {
		val category = Analytics.Category.Screenview
		val label = Analytics.Event.Screenview
		val action = hashMapOf(Analytics.Property.Screen.value to screen)
		trackEvent(category.value, label.value, action)
	}

	override fun logError(throwable: Throwable) {
		val category = Analytics.Category.Error
		val eventAction = Analytics.Event.Error
		val eventProperties = hashMapOf(Analytics.Property.Error.value to throwable.localizedMessage)
		trackEvent(category.value, eventAction.value, eventProperties)
	}

	override val koin: Koin get() = getKoinScope()

	override val content: Content get() = getContent()

	override val session: Session get() = getSession2()

	private val amplitude: AmplitudeClient
		get() {
			return Amplitude.getInstance(null)
		}

}
