/*
 * Holds the signed-in state: an authorization key and one shared Profile, both mirrored into a
 * private SharedPreferences file and restored during construction. Setting the key or calling
 * updateProfile rewrites both stored values. updateProfile also pushes the profile through a
 * LiveData that observeProfile exposes. The ScreenContext services are looked up again on every
 * property read.
 */
package org.mellevan.model

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import org.koin.core.Koin
import org.mellevan.R
import org.mellevan.core.Analytics
import org.mellevan.core.Api
import org.mellevan.core.Content
import org.mellevan.core.FacebookLogin
import org.mellevan.referrals.getAnalytics
import org.mellevan.referrals.getApi
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.util.Cookies
import org.mellevan.view.ScreenContext

class Session(private val appContext: Context) : ScreenContext {

    /**
     * Preference keys for the two persisted values.
     */
    private enum class Key(val value: String) {
        AuthorizationKey("authorization_key"),
        Profile("profile_json")
    }

    val preferences: SharedPreferences
        get() {
            val prefFileName = appContext.resources.getString(R.string.preferences_file)
            // Mode 0 is Context.MODE_PRIVATE, and the file is fetched again on each access.
            return appContext.getSharedPreferences(prefFileName, 0)
        }

    /**
     * Writes the profile and the key together and applies them asynchronously; callers ignore the
     * returned editor.
     */
    private fun saveToPreferences(): SharedPreferences.Editor {
        return preferences.edit().apply {
            putString(Key.Profile.value, profile.toJson())
            putString(Key.AuthorizationKey.value, authorizationKey)
            apply()
        }
    }

    override val analytics: Analytics
        get() = getAnalytics()

    override val koin: Koin
        get() = getKoinScope()

    override val api: Api
        get() = getApi()

    override val content: Content
        get() = getContent()

    override val session: Session
        get() = getSession2()

    val context: Context
        get() = appContext

    /**
     * Signed in means the key is non-empty; logout sets it back to empty.
     */
    val isAuthorized: Boolean
        get() = authorizationKey.isNotEmpty()

    // Every change is persisted together with the profile
    var authorizationKey = ""
        set(value) {
            field = value
            saveToPreferences()
        }

    /**
     * sendTrackingData decides whether analytics stays enabled after signing out.
     */
    fun logout(sendTrackingData: Boolean = false) {
        authorizationKey = ""
        profile.clear()
        // Sets the same instance again so observers are notified; LiveData requires this on the
        // main thread.
        profileLiveData.value = profile
        analytics.setEnabled(sendTrackingData)
        cookies.clearCookies()
        FacebookLogin.logOut()
        // Stays last because assigning the key above already saved the not-yet-cleared profile;
        // clearing the file removes that entry along with every other one.
        preferences.edit().clear().apply()
    }

    /**
     * One instance for the object's lifetime; updates copy into it rather than replace it.
     */
    val profile = Profile()
    private val profileLiveData: MutableLiveData<Profile> = MutableLiveData<Profile>().apply { this.value = profile }

    val cookies: Cookies = Cookies(context = appContext)

    init {
        // Read before assigning the key, because that setter saves the still-blank profile over
        // the stored JSON.
        val profile = preferences.getString(Key.Profile.value, "") ?: ""
        val authorizationKey = preferences.getString(Key.AuthorizationKey.value, "") ?: ""
        this.authorizationKey = authorizationKey

        val loadedProfile = Profile.fromJson(profile)
        // When parsing yields null, the blank profile is kept.
        if (loadedProfile != null) {
            updateProfile(loadedProfile)
        }
    }

    fun observeProfile(owner: LifecycleOwner, onChange: (profile: Profile) -> Any?) {
        // A new observer receives the current profile once its owner is active and is dropped when
        // the owner is destroyed.
        profileLiveData.observe(owner, ProfileObserver(onChange))
    }

    fun updateProfile(with: Profile) {
        profile.copyFrom(with)
        profileLiveData.value = profile
        analytics.identify(profile)
        saveToPreferences()
    }
}
