package org.mellevan.referrals

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ActivityScenario
import org.mellevan.Backend
import org.mellevan.MainActivity
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.food.Page
import org.mellevan.food.nav
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.mellevan.view.LoadingDialogFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The app from its start for a signed-in user [name] (the subscription check left unpaid, so the test goes on
 * where its pass leads, Destination.Main's graph). With [invitedBy], another user [invitedBy] is registered first
 * and the user joins with that one's invite code: the server then holds a credit for each of them.
 */
internal fun startSignedIn(name: String = "Ada", invitedBy: String? = null): ActivityScenario<MainActivity> {
    // another checkout's tests on this machine may be running the same stub server on its port: that one serves too
    try { Backend.start() } catch (e: java.io.UncheckedIOException) { java.net.Socket("127.0.0.1", 8480).close() }
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    val api = appGet<Api>()
    fun register(name: String) {
        val email = "${name.lowercase()}-${UUID.randomUUID()}@example.com"
        call { api.registerWithPassword(email, "secret-12", it) }
        appGet<Session>().updateProfile(call { api.registerAccount(name, email, it) }.user!!)
    }
    val code = invitedBy?.let { register(it); appGet<Session>().profile.inviteCode }
    register(name)
    if (code != null) appGet<Session>().updateProfile(call { api.applyInviteCode2(code, it) }.user!!)
    return scenario
}

/**
 * The referrals screen as the profile's action opens it: MainActivity's host on the app graph, a page standing for
 * the main screen (MainFragment, with the profile tab, is not in this build), then the referrals graph.
 */
internal fun MainActivity.openReferrals(): ReferralsFragment {
    val graph = nav.navInflater.inflate(R.navigation.app)
    graph.addDestination(FragmentNavigator.Destination(nav.navigatorProvider.getNavigator(FragmentNavigator::class.java))
        .apply { id = R.id.mainFragment; className = Page::class.java.name })
    graph.addDestination(nav.navInflater.inflate(R.navigation.referrals))
    graph.startDestination = R.id.mainFragment
    nav.setGraph(graph)
    nav.navigate(R.id.referrals)
    return shown() as ReferralsFragment
}

/** The screen the navigation host [host] inside this fragment shows once it is a [T], resumed and done loading. */
internal inline fun <reified T : Fragment> Fragment.shownIn(host: Int): T {
    val shown = { (childFragmentManager.findFragmentById(host) as NavHostFragment).childFragmentManager.primaryNavigationFragment }
    idleUntil { shown() is T && shown()!!.isResumed && requireActivity().supportFragmentManager.fragments.none { it is LoadingDialogFragment } }
    return shown() as T
}

internal fun MainActivity.shown(): Fragment {
    fun shown() = supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment
    idleUntil {
        val current = nav.currentDestination as? FragmentNavigator.Destination
        shown()?.javaClass?.name == current?.className && shown()!!.isResumed && supportFragmentManager.fragments.none { it is LoadingDialogFragment }
    }
    return shown()!!
}

/** The inner screen (links, then credits) of the referrals screen. */
internal inline fun <reified T : Fragment> ReferralsFragment.inner(): T = shownIn(R.id.referralsNavigationFragment)

/** Taps the row of the referral settings list titled [title]. */
internal fun LinksFragment.tapSetting(title: String) {
    val list = (childFragmentManager.findFragmentById(R.id.referralsPreferencesFragment) as PreferenceFragmentCompat).listView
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
