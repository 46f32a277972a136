/*
 * Connects the analytics pipeline to the RevenueCat purchases SDK. It configures the SDK in the
 * constructor, passes push tokens and profile data on, and calls sync after configuration, after
 * identify and after store events. The session is read through the ScreenContext helpers, so it
 * must be available when the object is built.
 */
package org.mellevan.analytics

import android.app.Application
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.a
import org.koin.core.Koin
import org.mellevan.core.Analytics
import org.mellevan.core.Content
import org.mellevan.model.Profile
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.view.ScreenContext

class RevenueCat(application: Application, key: String): Analytics.Listener, ScreenContext {

	companion object {
		fun sync() {
			timber.log.Timber.d("RevenueCat.sync: synchronising purchases")
			Purchases.c().h()
		}
	}

	init {
		// get the user's identifier
		val userId = if(session.isAuthorized) session.profile.id else null

		// setup the library for purchase analytics
		Purchases.configure(application, key, userId, true)

		timber.log.Timber.d("RevenueCat.init: user_id=$userId")

		// ensure we are synchronised fir the first time
		sync()
	}

	override fun sendData(token: String, data: ByteArray) {
		timber.log.Timber.d("RevenueCat.setPushToken: token=$token")

		Purchases.c().c(token)
	}

	/**
	 * Only a logout reaches the SDK, and every other call returns straight away.
	 */
	override fun setEnabled(logout: Boolean) {
		if(!logout) {
			return
		}

		timber.log.Timber.d("RevenueCat.reset")

		Purchases.c().a(null as com.revenuecat.purchases.f.c?)
	}

	override fun identify(profile: Profile) {
		// Skipped unless the session is authorised, even though a profile is passed in.
		if(!session.isAuthorized) {
			return
		}

		timber.log.Timber.d("RevenueCat.identify: user_id=${profile.id} email=${profile.email} name=${profile.firstName}")

		Purchases.c().a(profile.id, {}, {})
		Purchases.c().b(profile.email)
		Purchases.c().a(profile.firstName)

		sync()
	}

	/**
	 * Syncs only when the action equals the AppStore event value; category and properties are
	 * ignored.
	 */
	override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {
		// sync whenever we have completed a store action
		if (action == Analytics.Event.AppStore.value) {
			sync()
		}
	}

	override fun trackScreen(screen: String, properties: Map<String, Any>) {

	}

	override fun logError(throwable: Throwable) {

	}

	override val koin: Koin get() = getKoinScope()

	override val content: Content get() = getContent()

	override val session: Session get() = getSession2()

}
