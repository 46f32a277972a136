/*
 * Sends analytics listener calls to MoEngage, with every tracked event built along one path. The
 * constructor initialises the SDK and records install or update status. Screen views and errors
 * are rewritten as trackEvent calls, which stamp each event with category, action, the session's
 * user id and the time before sending it under the action name. Session, Koin and content come
 * from ScreenContextDefaults for this instance, so identify-independent calls like trackEvent read
 * the current session profile.
 */
package org.mellevan.analytics

import android.app.Application
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoEngage
import com.moengage.core.model.AppStatus
import com.moengage.core.z
import com.moengage.push.PushManager
import org.koin.core.Koin
import org.mellevan.R
import org.mellevan.core.Analytics
import org.mellevan.core.Content
import org.mellevan.model.Profile
import org.mellevan.model.Session
import org.mellevan.referrals.ScreenContextDefaults
import org.mellevan.view.ScreenContext
import java.util.Date

class MoEngageAnalytics(private val application: Application, key: String) : Analytics.Listener, ScreenContext {

    private fun getHelper(): MoEHelper {
        return MoEHelper.getInstance(application)
    }

    override val content: Content get() {
        return ScreenContextDefaults.getContent(this)
    }

    override val koin: Koin get() {
        return ScreenContextDefaults.getKoin(this)
    }

    override val session: Session get() {
        return ScreenContextDefaults.getSession(this)
    }

    init {
        val builder = MoEngage.Builder(application, key)
        builder.b(R.drawable.app_icon)
        builder.a(R.drawable.app_icon)
        builder.b()
        MoEngage.initialise(builder.a())

        // Track app status.
        val appStatus = when (ScreenContextDefaults.getSession(this).isAuthorized) {
            // A session that is already authorized at start-up is treated as an existing user
            // (UPDATE); otherwise the app counts as a fresh INSTALL.
            true -> AppStatus.UPDATE
            else -> AppStatus.INSTALL
        }
        MoEHelper.getInstance(application).setAppStatus(appStatus)
    }

    override fun trackScreen(screen: String, properties: Map<String, Any>) {
        // Incoming properties are dropped; the event carries only the screen name under the Screen
        // key.
        val screenProperties: MutableMap<String, Any> = hashMapOf(Analytics.Property.Screen.value to screen)
        trackEvent(Analytics.Category.Screenview.value, Analytics.Event.Screenview.value, screenProperties)
    }

    /**
     * Passes the profile's id, email, first name and birthday, then the first and last word from
     * getFirstWord and getLastWord, to the helper in that order.
     */
    override fun identify(profile: Profile) {
        getHelper().e(profile.id)
        getHelper().a(profile.email)
        getHelper().c(profile.firstName)
        getHelper().a(profile.birthday)
        getHelper().b(profile.getFirstWord())
        getHelper().d(profile.getLastWord())
    }

    override fun sendData(token: String, data: ByteArray) {
        timber.log.Timber.d("MoEngage.identify: registering push token=$token")
        // Only the token reaches MoEngage; the byte payload is unused.
        PushManager.b().a(application, token)
    }

    override fun trackEvent(category: String, action: String, properties: Map<String, Any>) {
        val builder = z().apply {
            a(Analytics.Property.Category.value, category)
            a(Analytics.Property.Action.value, action)
            a(Analytics.Property.UserId.value, ScreenContextDefaults.getSession(this@MoEngageAnalytics).profile.id)
            a(Analytics.Property.Timestamp.value, Date())
            // Only Int and String values are copied; other types and nulls are skipped. For
            // example, {count=3, price=2.5} keeps count and drops price.
            properties.entries.forEach {
                (it.value as? Int)?.let { intValue ->
                    a(it.key, intValue)
                }
                (it.value as? String)?.let { stringValue ->
                    a(it.key, stringValue)
                }
            }
        }
        getHelper().a(action, builder)
        timber.log.Timber.d("MoEngage.log: action=$action properties=$properties")
    }

    override fun logError(throwable: Throwable) {
        // The message may be null; such values are skipped when the event is built.
        @Suppress("UNCHECKED_CAST")
        val errorProperties = hashMapOf<String, Any?>(Analytics.Property.Error.value to throwable.localizedMessage) as MutableMap<String, Any>
        // Routed through trackEvent, so the error event also gets the user id and timestamp.
        trackEvent(Analytics.Category.Error.value, Analytics.Event.Error.value, errorProperties)
    }

    override fun setEnabled(enabled: Boolean) {
        // Only true calls the helper; false returns with nothing changed.
        when (enabled) {
            true -> {
                getHelper().f()
            }
            else -> return
        }
    }

}
