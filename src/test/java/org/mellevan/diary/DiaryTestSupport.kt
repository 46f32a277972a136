package org.mellevan.diary

import android.Manifest
import android.os.SystemClock
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.moengage.core.t
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.mellevan.Backend
import org.mellevan.MainActivity
import org.mellevan.MainFragment
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.database.TammyDatabase
import org.mellevan.handler.BillingHandler
import org.mellevan.handler.LifecycleCallbacks
import org.mellevan.idleUntil
import org.mellevan.loadContent
import org.mellevan.model.Session
import org.mellevan.util.Destination
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.UUID
import kotlin.concurrent.thread

/**
 * The end of a diary test: the analytics events the signed-in user queued are dropped (the MoEngage stand-in keeps
 * them in memory for the whole JVM, and the app drops them only at a session's end) and Koin is stopped.
 */
fun endDiaryTest() {
    t.a(RuntimeEnvironment.getApplication()).clearEvents()
    stopKoin()
}

/** A signed-in test user with the body details onboarding saves, and the content loaded, on a device showing the time. */
fun signedInUser(setUp: (Api) -> Unit = {}) {
    // Robolectric's device clock starts in 1970; DateUtils.isToday reads it, the app's Date() the real one
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    // the app's database outlives a test (TammyDatabase keeps one instance): each user starts with none of another's rows
    thread { TammyDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables() }.join()
    val api = appGet<Api>()
    call { api.registerWithPassword("diary-${UUID.randomUUID()}@example.com", "secret-1", it) }
    profileFrom { api.updateProfile("Ada", null, null, null, 62.0, 165.0, null, null, 8000, null, false, it) }
    setUp(api)
    loadContent()
}

/** Keeps the profile the server answers [start] with, as the app's screens do. */
fun profileFrom(start: (Api.ApiListener) -> Unit) = appGet<Session>().updateProfile(call(start).user!!)

/**
 * MainActivity as the app starts it for the signed-in user. The subscription check cannot pass here (the store
 * stand-in is unpaid, the stub server verifies no receipt), so the app is routed to Destination.Main right away, as
 * the check's pass routes it, and the tab host's own check (BillingHandler) is detached the way MainFragment's pause
 * detaches it.
 */
fun startAtMain(): ActivityController<MainActivity> {
    // the user has let the app count steps (the diary asks at its start)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
    val controller = Robolectric.buildActivity(MainActivity::class.java).create()
    val activity = controller.get()
    activity.onDestinationSelected(Destination.Main)
    controller.start().resume()
    val main = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as MainFragment
    @Suppress("UNCHECKED_CAST")
    val handlers = MainFragment::class.java.getDeclaredField("handlers").apply { isAccessible = true }.get(main) as List<LifecycleCallbacks>
    handlers.filterIsInstance<BillingHandler>().forEach { it.onStop() }
    controller.visible()
    idleUntil { activity.diaryOrNull()?.isResumed == true }
    return controller
}

/** Ends the activity, and with it the diary's bus subscribers; drops what stays on the bus. */
fun ActivityController<MainActivity>.finish() {
    pause().stop().destroy()
    EventBus.getDefault().removeAllStickyEvents()
}

/** The diary tab's navigation. */
fun MainActivity.diaryNav(): NavController {
    val tab = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
    return (tab.childFragmentManager.findFragmentById(R.id.diaryNavHostFragment) as NavHostFragment).navController
}

fun MainActivity.diaryOrNull(): DiaryFragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    ?.childFragmentManager?.findFragmentById(R.id.diaryNavHostFragment)?.childFragmentManager?.primaryNavigationFragment as? DiaryFragment

fun MainActivity.diary(): DiaryFragment = diaryOrNull()!!

fun MainActivity.diaryView(id: Int): View = diary().requireView().findViewById(id)

/** A test of the app from its main screen (startAtMain) against the stub server; the app a test starts is ended after it. */
abstract class MainScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun start() { Backend.start() }
        @AfterClass @JvmStatic fun stop() { Backend.stop() }
    }

    protected lateinit var app: ActivityController<MainActivity>
    protected val activity: MainActivity get() = app.get()

    @After
    fun tearDown() {
        app.finish()
        endDiaryTest()
    }
}
