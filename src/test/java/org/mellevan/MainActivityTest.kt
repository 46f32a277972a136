package org.mellevan

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.model.Session
import org.mellevan.workouts.WorkoutActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aNewUserStartsOnTheWelcomeScreenInsideTheOnboardingHost() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idleUntil { activity.findViewById<View>(R.id.createAccountButton) != null }
                val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
                assertEquals(R.id.onboardingNavigationFragment, host.navController.currentDestination?.id)
                val welcome = activity.supportFragmentManager.fragments.first().childFragmentManager.primaryNavigationFragment!!
                    .childFragmentManager.findFragmentById(R.id.onboardingNavHostFragment) as NavHostFragment
                assertEquals(R.id.splashFragment, welcome.navController.currentDestination?.id)
                assertEquals("Create account", activity.findViewById<Button>(R.id.createAccountButton).text)
                assertEquals("Log in", activity.findViewById<Button>(R.id.logInButton).text)
                // no update is offered, so the banner stays hidden
                assertEquals(View.GONE, activity.findViewById<View>(R.id.llDownloadUpdate).visibility)
            }
        }
    }

    @Test
    fun aProgramDayDeepLinkOpensThatWorkout() {
        loadContent()
        appGet<Session>().authorizationKey = "signed-in"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mellevan://open?program_day_id=50112"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).create().get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WorkoutActivity::class.java.name, started.component?.className)
        assertEquals(50112, started.getIntExtra("dayId", 0))
        assertEquals("Gym Strength: Weeks 1 to 4", started.getStringExtra("header"))
        assertTrue(activity.isFinishing)
    }
}
