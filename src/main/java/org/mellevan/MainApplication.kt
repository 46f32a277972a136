/*
 * Sets up Koin dependency injection for the whole process when the app starts, then gives the
 * shared Analytics object its list of providers. Koin starts with the application context and one
 * module of singletons. Analytics is then resolved from that same container, so the providers set
 * here are on the instance that every other injector receives. The assignment has to follow
 * startKoin, because inject needs a running container.
 */
package org.mellevan

import android.app.Application
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.mellevan.analytics.AmplitudeAnalytics
import org.mellevan.analytics.AppsFlyerAnalytics
import org.mellevan.analytics.ConsoleAnalytics
import org.mellevan.analytics.FacebookAnalytics
import org.mellevan.analytics.FirebaseAnalyticsProvider
import org.mellevan.analytics.IntercomAnalytics
import org.mellevan.analytics.MoEngageAnalytics
import org.mellevan.analytics.RevenueCat
import org.mellevan.analytics.SentryAnalytics
import org.mellevan.core.Analytics
import org.mellevan.core.Api
import org.mellevan.core.Content
import org.mellevan.model.Session

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        val appModules = module {
            // Each single is built once, on first request, and get() fills each constructor
            // argument from the container by type.
            single { Session(get()) }
            single { Api(get(), get()) }
            single { Content(get(), get()) }

            // Analytics is built with no arguments. Its providers are assigned below, not at
            // construction.
            single { Analytics() }
        }

        startKoin {
            androidContext(this@MainApplication)
            modules(appModules)
        }

        // inject returns a Lazy, and reading value resolves the singleton now, so the assignment
        // below changes the shared instance.
        val analytics = inject<Analytics>().value

        // Every key or id comes from string resources, and each provider is handed the application
        // as its context.
        analytics.setProviders(listOf(
                ConsoleAnalytics(),
                FirebaseAnalyticsProvider(this),
                AmplitudeAnalytics(this, getString(R.string.amplitude_key)),
                IntercomAnalytics(this, getString(R.string.intercom_app_id), getString(R.string.intercom_api_key)),
                SentryAnalytics(this, getString(R.string.sentry_dsn)),
                FacebookAnalytics(this, getString(R.string.facebook_app_id)),
                MoEngageAnalytics(this, getString(R.string.moengage_key)),
                AppsFlyerAnalytics(this, getString(R.string.appsflyer_key)),
                RevenueCat(this, getString(R.string.revenuecat_key))
        ))
    }
}
