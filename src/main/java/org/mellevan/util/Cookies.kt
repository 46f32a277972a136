/*
 * Keeps the app's cookies in a jar backed by an in-memory set and shared preferences, shares that
 * jar with a lazily built Picasso loader, and refreshes the cookies through the API. refresh works
 * on an IO thread and lets one refresh through at a time via lock, refreshCondition and
 * isRefreshing; it skips the API call when shouldRefresh, which judges CloudFront cookie expiry
 * and the stored last-refresh time, returns true.
 */
package org.mellevan.util

import android.content.Context
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.referrals.getApi
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.view.ScreenContext

class Cookies(val context: Context) : ScreenContext {

    private enum class Key(val value: String) {
        LastRefreshedTime("cookies_last_refreshed_time")
    }

    interface Listener {
        fun onRefreshed()
        fun onError(error: Throwable)
    }

    val cookieJar = CachedCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context))

    /** Loads images with these cookies; built once, on first use, and shared by all image views. */
    val imageLoader: Picasso by lazy {
        val client = OkHttpClient().newBuilder().apply {
            // Image requests pass through AuthInterceptor and use the same cookie jar that refresh
            // updates.
            addInterceptor(AuthInterceptor())
            cookieJar(this@Cookies.cookieJar)
        }.build()
        Picasso.Builder(context).apply {
            downloader(OkHttp3Downloader(client))
        }.build()
    }

    private val lock = ReentrantLock()
    private val refreshCondition = lock.newCondition()
    /**
     * Guarded by lock; each place that clears it then calls signal, waking one refresh waiting in
     * the loop.
     */
    private var isRefreshing = false

    override val content get() = getContent()
    override val api get() = getApi()
    override val koin get() = getKoinScope()
    override val session get() = getSession2()

    private val preferences
        get() = context.getSharedPreferences(context.resources.getString(R.string.preferences_file), Context.MODE_PRIVATE)

    fun clearCookies() {
        cookieJar.clearSession()
        cookieJar.clear()
    }

    fun refresh(listener: Listener) {
        Observable.create<Unit> {
            // Cookies can be refreshed only by one thread at any point of time
            lock.withLock { while (isRefreshing) refreshCondition.await(); isRefreshing = true }

            // False means there is no CloudFront cookie, one expires within a minute, or the
            // interval has passed, so new cookies are fetched.
            if (!shouldRefresh()) {
                api.refreshCookie(object : Api.ApiListener {
                    override fun onComplete() = lock.withLock { isRefreshing = false; refreshCondition.signal() }
                    // An empty result counts as success: the time is stored before onRefreshed is
                    // called.
                    override fun onEmpty() = context.runOnUiThread { markRefreshed(listener) }
                    override fun onError(error: Throwable) = context.runOnUiThread { listener.onError(error) }
                })
            } else { // No need to refresh cookie if the time hasn't come yet
                lock.withLock { isRefreshing = false; refreshCondition.signal() }
                context.runOnUiThread { listener.onRefreshed() }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Joins the name=value pairs of the jar's cookies for url with ';' and no space, e.g. cookies
     * a=1 and b=2 give a=1;b=2.
     */
    fun buildCookieHeader(url: HttpUrl): String = cookieJar.loadForRequest(url).map { cookie -> "%s=%s".format(cookie.name(), cookie.value()) }.joinToString(";")



    /**
     * True only when the interval since the stored refresh time has not passed, e.g. stored 10:00,
     * refresh_cookies_minutes 30 and now 10:20 give true; with nothing stored the value reads as
     * 0, the epoch, so the result is false.
     */
    private fun shouldRefresh(): Boolean {
        val filteredCookies = cookieJar.cache.filter { it.name().startsWith("CloudFront-") }
        if (filteredCookies.isNotEmpty()) {
            // Looks if any cookie was expired already
            Calendar.getInstance().let { calendar ->
                calendar.add(Calendar.MINUTE, 1)
                // Any cookie whose expiry is at or before one minute from now forces a false
                // result.
                if (filteredCookies.filter { Date(it.expiresAt()) <= calendar.time }.isEmpty()) {
                    // No, not completely expired. Checking the time from the last time updated
                    Calendar.getInstance().apply {
                        time = Date(preferences.getLong(Cookies.Key.LastRefreshedTime.value, 0))
                        add(Calendar.MINUTE, context.resources.getInteger(R.integer.refresh_cookies_minutes))
                        if (Date() <= time) return true
                    }
                }
            }
        }

        return false
    }

    private fun markRefreshed(listener: Listener) {
        preferences.edit().apply {
            putLong(Cookies.Key.LastRefreshedTime.value, Date().time)
            // apply writes asynchronously, so the listener is called without waiting for the disk.
            apply()
        }
        listener.onRefreshed()
    }
}
