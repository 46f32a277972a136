package org.mellevan.food

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import org.mellevan.Backend
import org.mellevan.MainActivity
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.database.TammyDatabase
import org.mellevan.idleUntil
import org.mellevan.loadContent
import org.mellevan.model.Goal
import org.mellevan.model.Session
import org.mellevan.util.Cookies
import org.mellevan.view.TammyFitDialogFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.stopKoin
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The app from its start for a signed-in user whose goal (Maintain) is the Standard plan's, with the bundled content.
 * The start shows the welcome screen; the user signs in behind it and the subscription check stays as it is (unpaid),
 * so the test goes on where the check's pass would send it, in MainActivity's navigation host: the food screens.
 */
internal fun startSignedIn(): ActivityScenario<MainActivity> {
    Backend.start()
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    loadContent()
    val api = appGet<Api>()
    call { api.registerWithPassword("food-${UUID.randomUUID()}@example.com", "secret-1", it) }
    val user = call { api.updateProfile(null, null, null, null, null, null, null, Goal.Maintain, null, null, false, it) }.user!!
    appGet<Session>().updateProfile(user)
    // the CDN cookies, as the start fetches them before any screen loads an image
    var refreshed = false
    appGet<Session>().cookies.refresh(object : Cookies.Listener {
        override fun onRefreshed() { refreshed = true }
        override fun onError(error: Throwable) = throw error
    })
    idleUntil { refreshed }
    return scenario
}

internal val FragmentActivity.nav: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

/** The screen the navigation host shows once the looper has run. */
internal inline fun <reified T : Fragment> FragmentActivity.screen(): T {
    idleUntil { nav.currentDestination != null && shown() is T && shown()!!.view != null }
    return shown() as T
}

internal fun FragmentActivity.shown(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment

/**
 * The food screens as the diary opens them: the diary graph's food destinations beside the diary's own diaryFragment and
 * macrosFragment (here plain pages that keep what they are handed), the diary showing, then [destination].
 */
internal fun FragmentActivity.openFromDiary(destination: Int, args: Bundle) {
    val graph = nav.navInflater.inflate(R.navigation.diary)
    val fragments = nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)
    for (id in listOf(R.id.diaryFragment, R.id.macrosFragment))
        graph.addDestination(FragmentNavigator.Destination(fragments).apply { this.id = id; className = Page::class.java.name })
    graph.startDestination = R.id.diaryFragment
    nav.setGraph(graph)
    nav.navigate(destination, args)
}

/** A page standing for the diary's screens. */
class Page : Fragment() {
    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, state: Bundle?) = View(inflater.context)
}

internal fun RecyclerView.row(position: Int): View {
    idleUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Taps a button of the dialog on screen. */
internal fun FragmentActivity.answerDialog(button: Int) {
    fun dialog() = supportFragmentManager.fragments.lastOrNull { it is TammyFitDialogFragment && it.view != null && !it.isRemoving }
    shadowOf(Looper.getMainLooper()).idle()
    idleUntil { dialog() != null }
    dialog()!!.requireView().findViewById<Button>(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * What outlives a test in the same JVM cleared: the app's database, FileProvider's paths (they name the test's own
 * files directory); and Koin stopped.
 */
internal fun clearDatabaseAndStopKoin() {
    Executors.newSingleThreadExecutor().apply { submit { TammyDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables() }.get() }.shutdown()
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    stopKoin()
}

/** Types into the custom view of the dialog on screen, then taps its positive button. */
internal fun FragmentActivity.answerDialogWith(text: String) {
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = supportFragmentManager.fragments.last { it is TammyFitDialogFragment && it.view != null }
    dialog.requireView().findViewById<android.widget.FrameLayout>(R.id.customViewLayout).getChildAt(0).let { (it as android.widget.EditText).setText(text) }
    answerDialog(R.id.positiveButton)
}

internal fun args(vararg pairs: Pair<String, Any>) = Bundle().apply {
    for ((key, value) in pairs) when (value) {
        is String -> putString(key, value)
        is Long -> putLong(key, value)
        else -> putParcelable(key, value as android.os.Parcelable)
    }
}
