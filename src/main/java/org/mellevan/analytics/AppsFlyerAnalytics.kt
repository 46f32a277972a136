/*
 * Feeds analytics calls and install attribution to the AppsFlyer SDK, and passes AppsFlyer
 * conversion data on to RevenueCat. The constructor initialises the SDK with this object as the
 * conversion listener and then starts tracking, so attribution callbacks arrive here. Screens and
 * errors are mapped to events and sent through trackEvent. identify sets the customer id at once,
 * then uploads the device identifiers to the API in the background.
 */
package org.mellevan.analytics

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.revenuecat.purchases.Purchases
import java.util.concurrent.Callable
import org.koin.core.Koin
import org.mellevan.core.Analytics
import org.mellevan.core.Content
import org.mellevan.model.Profile
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.view.ScreenContext

class AppsFlyerAnalytics(val application: Application, key: String): Analytics.Listener, AppsFlyerConversionListener, ScreenContext {

	init {
		// initiate the SDK and start tracking
		AppsFlyerLib.getInstance().init(key, this, application.applicationContext)
		AppsFlyerLib.getInstance().start(application)
	}

	/**
	 * The AppsFlyer customer id is set on the calling thread. The identifiers are read and
	 * uploaded on the RxJava io scheduler because the advertising-id lookup blocks. Nothing
	 * happens there if the session is not authorised when the callable runs.
	 */
	override fun identify(profile: Profile) {
		// set user Id
		AppsFlyerLib.getInstance().setCustomerUserId(profile.id)

		// obtain device identifier
		io.reactivex.Observable.fromCallable(Callable {
			if(session.isAuthorized) {
				// ID used by AppsFlyer to identify this device
				val appId = AppsFlyerLib.getInstance().getAppsFlyerUID(application.applicationContext)

				// get device GAID if available
				val id = AdvertisingIdClient.getAdvertisingIdInfo(application.applicationContext)
				val gaid = id.id

				// update user model with the information
				session.api.updateTrackingIds(gaid, appId, ApiResultLogger())

				timber.log.Timber.d("AppsFlyer.identify: AppsFlyerID: %s, GAID (Google Advertising ID): %s", appId, gaid)
			}
		})
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe()
	}

	override fun onAttributionFailure(error: String?) {

	}

	override fun setEnabled(logout: Boolean) {

	}

	override fun sendData(token: String, data: ByteArray) {

	}

	override fun onConversionDataFail(error: String?) {

	}

	override fun onAppOpenAttribution(map: Map<String, String>?) {

	}

	/**
	 * Passes the conversion map unchanged to RevenueCat, tagged as AppsFlyer data and keyed by
	 * this device's AppsFlyer UID.
	 */
	override fun onConversionDataSuccess(data: Map<String, Any>) {
		val userId = AppsFlyerLib.getInstance().getAppsFlyerUID(application.applicationContext)

		Purchases.addAttributionData(data, Purchases.AttributionNetwork.APPSFLYER, userId)

		timber.log.Timber.d("AppsFlyer.onConversionDataSuccess: forwarding data to RevenueCat. (id=$userId data=$data)")
	}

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

	/**
	 * The action becomes the AppsFlyer event name and the properties become its values. Category
	 * is dropped, so a screen view is logged under the Screenview event name with the screen as
	 * its only value.
	 */
	override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {
		AppsFlyerLib.getInstance().logEvent(session.context, action, properties)
	}

	override val koin: Koin get() = getKoinScope()

	override val content: Content get() = getContent()

	override val session: Session get() = getSession2()

}
