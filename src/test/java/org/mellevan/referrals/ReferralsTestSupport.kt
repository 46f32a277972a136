package org.mellevan.referrals

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.MainActivity
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.diary.signedInUser
import org.mellevan.diary.startAtMain
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.mellevan.profile.openProfileTab
import org.mellevan.profile.screen
import org.mellevan.view.LoadingDialogFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.UUID

/**
 * The app from its start for a signed-in user [name], at the main screen as diary/startAtMain brings it there (the
 * subscription check left unpaid, the test goes on where its pass leads). With [invitedBy], another user [invitedBy]
 * is registered first and the user joins with that one's invite code: the server then holds a credit for each of
 * them. [setUp] changes the user's session before the app starts.
 */
internal fun startSignedIn(name: String = "Ada", invitedBy: String? = null, setUp: (Session) -> Unit = {}): ActivityController<MainActivity> {
    signedInUser { api ->
        fun register(name: String) {
            val email = "${name.lowercase()}-${UUID.randomUUID()}@example.com"
            call { api.registerWithPassword(email, "secret-12", it) }
            appGet<Session>().updateProfile(call { api.registerAccount(name, email, it) }.user!!)
        }
        val code = invitedBy?.let { register(it); appGet<Session>().profile.inviteCode }
        register(name)
        if (code != null) appGet<Session>().updateProfile(call { api.applyInviteCode2(code, it) }.user!!)
        setUp(appGet())
    }
    return startAtMain()
}

/** The referrals screen, as the profile tab's referrals row opens it. */
internal fun MainActivity.openReferrals(): ReferralsFragment {
    openProfileTab().requireView().findViewById<View>(R.id.referralsView).performClick()
    return screen()
}

/** The screen the navigation host [host] inside this fragment shows once it is a [T], resumed and done loading. */
internal inline fun <reified T : Fragment> Fragment.shownIn(host: Int): T {
    val shown = { (childFragmentManager.findFragmentById(host) as NavHostFragment).childFragmentManager.primaryNavigationFragment }
    idleUntil { shown() is T && shown()!!.isResumed && requireActivity().supportFragmentManager.fragments.none { it is LoadingDialogFragment } }
    return shown() as T
}

/** The inner screen (links, then credits) of the referrals screen. */
internal inline fun <reified T : Fragment> ReferralsFragment.inner(): T = shownIn(R.id.referralsNavigationFragment)

/** Taps the row of the referral settings list titled [title]. */
internal fun LinksFragment.tapSetting(title: String) {
    val settings = childFragmentManager.findFragmentById(R.id.referralsPreferencesFragment) as PreferenceFragmentCompat
    val list = settings.listView
    // scrolled into sight, as on a short screen
    settings.preferenceScreen.run { settings.scrollToPreference((0 until preferenceCount).map { getPreference(it) }.first { it.title == title }) }
    fun row() = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(android.R.id.title)?.text == title }
    idleUntil { row() != null }
    row()!!.performClick()
}

/** The next activity the app started, once it has started one. */
internal fun startedActivity(): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    idleUntil { app.peekNextStartedActivity() != null }
    return app.nextStartedActivity
}

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
