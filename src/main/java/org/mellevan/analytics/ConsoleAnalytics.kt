/*
 * Writes every analytics call to the debug log through Timber instead of sending it anywhere. Each
 * line carries the provider prefix so it can be told apart from other log output.
 */
package org.mellevan.analytics

import org.mellevan.core.Analytics
import org.mellevan.model.Profile

class ConsoleAnalytics: Analytics.Listener {

	/**
	 * The byte form of the token is not logged.
	 */
	override fun sendData(token: String, data: ByteArray) {
		timber.log.Timber.d("Analytics.Provider.Console: identify(notification_token=$token)")
	}

	override fun setEnabled(logout: Boolean) {
		timber.log.Timber.d("Analytics.Provider.Console: reset(logout=$logout)")
	}

	override fun identify(profile: Profile) {
		timber.log.Timber.d("Analytics.Provider.Console: identify(profile=$profile)")
	}

	override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {
		timber.log.Timber.d("Analytics.Provider.Console: log(category=$category, action=$action, properties=$properties)")
	}

	override fun trackScreen(screen: String, properties: Map<String, Any>) {
		timber.log.Timber.d("Analytics.Provider.Console: screenview(screen=$screen, properties=$properties)")
	}

	/**
	 * Only the message is logged, not the stack trace.
	 */
	override fun logError(throwable: Throwable) {
		timber.log.Timber.d("Analytics.Provider.Console: log(exception=${throwable.localizedMessage})")
	}

}
