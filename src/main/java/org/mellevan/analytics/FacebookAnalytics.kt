/*
 * Starts the Facebook SDK and app-event logging in the constructor. On identify, it hands the
 * profile's email and first name to the SDK as user data. Every other analytics call is accepted
 * and ignored.
 */
package org.mellevan.analytics

import android.app.Application
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import org.mellevan.core.Analytics
import org.mellevan.model.Profile

class FacebookAnalytics(application: Application, appId: String): Analytics.Listener {

	init {
		// facebook-core's FacebookInitProvider would do this first, but library manifests are not merged here
		FacebookSdk.sdkInitialize(application)
		AppEventsLogger.activateApp(application)
		AppEventsLogger.newLogger(application.applicationContext, appId)
	}

	override fun identify(profile: Profile) {
		// Only email and first name are available here, so the remaining user-data fields are
		// passed as null.
		AppEventsLogger.setUserData(profile.email, profile.firstName, null, null, null, null, null, null, null, null)
	}

	override fun setEnabled(logout: Boolean) {

	}

	override fun sendData(token: String, data: ByteArray) {

	}

	override fun trackScreen(screen: String, properties: Map<String, Any>) {

	}

	override fun logError(throwable: Throwable) {

	}

	override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {

	}

}
