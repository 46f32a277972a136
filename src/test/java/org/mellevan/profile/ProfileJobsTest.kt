package org.mellevan.profile

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Switch
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.intercom.android.sdk.Intercom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.Backend
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.database.SidKey
import org.mellevan.database.TammyDatabase
import org.mellevan.diary.MainScreenTest
import org.mellevan.diary.StepsForegroundService
import org.mellevan.diary.profileFrom
import org.mellevan.diary.signedInUser
import org.mellevan.diary.startAtMain
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.mellevan.model.Units
import org.mellevan.view.NavigationBar
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** The profile tab's jobs, each from the app's start for a signed-in user, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : MainScreenTest() {
    private val session by lazy { appGet<Session>() }
    private val steps by lazy { TammyDatabase.getDatabase(RuntimeEnvironment.getApplication()).getStepsDao() }

    private fun storedSteps(): Int? { var count: Int? = null; thread { count = steps.getStepById("2020-01-01")?.count }.join(); return count }

    private fun settings() = activity.openProfileTab().prefs<ProfilePreferencesFragment>(R.id.profilePreferencesFragment)

    private fun openDetails(): EditDetailsFragment { settings().tap("my_details"); return activity.screen() }

    private fun onboardingShown() = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
        .navController.currentDestination?.id == R.id.onboardingNavigationFragment

    private fun type(field: View, text: String) = field.findViewById<EditText>(R.id.editText).setText(text)

    @Test
    fun theDailyEnergyTargetIsEnteredInKilojoulesAndResetAndTheMacroSplitIsSaved() {
        signedInUser { api -> profileFrom { api.setUnits(Units.Australian, it) } }
        app = startAtMain()
        val screen = activity.openProfileTab().requireView()
        assertEquals("My daily kilojoules", screen.text(R.id.energyTitleTextView))
        screen.findViewById<View>(R.id.editCaloriesButton).performClick()
        activity.dialog().apply { (customView() as EditText).setText("8368"); press(R.id.positiveButton) }
        idleUntil { session.profile.myCalories == 2000 }
        idleUntil { screen.findViewById<View>(R.id.macrosView).text(R.id.energyTextView) == "8368" }
        // a target of the user's own can be reset to the suggested one
        screen.findViewById<View>(R.id.editCaloriesButton).performClick()
        activity.dialog().item(1)
        idleUntil { session.profile.myCalories == null }

        screen.findViewById<View>(R.id.editMacrosButton).performClick()
        activity.dialog().apply {
            customView().apply { slide(R.id.proteinMacrosSlider, 35); slide(R.id.carbsMacrosSlider, 45); slide(R.id.fatMacrosSlider, 20) }
            press(R.id.positiveButton)
        }
        idleUntil { session.profile.hasMacros() }
        assertEquals(listOf(35.0, 45.0, 20.0), listOf(session.profile.myProtein, session.profile.myCarbs, session.profile.myFat))
    }

    @Test
    fun editedDetailsAreSavedAndAGoalChangeResetsTheUsersOwnTarget() {
        signedInUser { api -> profileFrom { api.setCalories2(1800, it) } }
        val email = session.profile.email
        app = startAtMain()
        val details = openDetails()
        val user = details.prefs<UserPreferencesFragment>(R.id.userPreferencesFragment)
        user.row("name").findViewById<EditText>(R.id.valueEditText).apply { requestFocus(); setText("Bea Smith") }
        details.prefs<StepsPreferencesFragment>(R.id.stepsPreferencesFragment).row("daily_step_target")
            .findViewById<EditText>(R.id.valueEditText).apply { requestFocus(); setText("12000") }
        details.prefs<GoalsPreferencesFragment>(R.id.goalsPreferencesFragment).tap("goal")
        activity.dialog().apply { (customView() as android.widget.NumberPicker).value = 2; press(R.id.positiveButton) }
        // the user's own calories go with a goal change: asked first
        activity.dialog().press(R.id.positiveButton)
        details.requireView().findViewById<NavigationBar>(R.id.navigationBar).findViewById<View>(R.id.rightMenuButton).performClick()

        activity.screen<ProfileFragment>()
        assertEquals(listOf("Bea Smith", email, 2, 12000, null), session.profile.run { listOf(name, this.email, goalId, mySteps, myCalories) })
    }

    @Test
    fun aWrongCurrentPasswordIsShownAndTheRightOneChangesIt() {
        signedInUser()
        val email = session.profile.email
        app = startAtMain()
        openDetails().prefs<UserPreferencesFragment>(R.id.userPreferencesFragment).tap("change_password")
        val form = activity.screen<ChangePasswordFragment>().requireView()
        val button = form.findViewById<View>(R.id.changePasswordButton)
        assertFalse(button.isEnabled)
        type(form.findViewById(R.id.currentPasswordEditText), "not-my-password")
        type(form.findViewById(R.id.newPasswordEditText), "secret-22")
        button.performClick()
        activity.dialog().apply {
            assertEquals("Your old password was entered incorrectly. Please enter it again.", message())
            press(R.id.positiveButton)
        }
        type(form.findViewById(R.id.currentPasswordEditText), "secret-1")
        button.performClick()
        assertEquals("Your password has been changed.", activity.dialog().message())
        assertNull(call { appGet<Api>().login2(email, "secret-22", it) }.error)
    }

    @Test
    fun theChosenUnitsAreSavedAndTheTickGoesBackWhenTheServerFails() {
        signedInUser()
        app = startAtMain()
        settings().tap("unit_system")
        val units = activity.screen<UnitsFragment>().prefs<UnitsPreferencesFragment>(R.id.unitsPreferencesFragment)
        fun ticked() = listOf("us", "eu", "au").filter { units.row(it).findViewById<View>(R.id.tickImageView).visibility == View.VISIBLE }
        units.tap("au")
        idleUntil { session.profile.units == Units.Australian }
        assertEquals(listOf("au"), ticked())

        Backend.stop()
        try {
            units.tap("us")
            activity.dialog()
            assertEquals(listOf("au"), ticked())
            assertEquals(Units.Australian, session.profile.units)
        } finally {
            Backend.start()
        }
    }

    @Test
    fun helpOpensTheLegalAndStorePagesAndAsksIntercomForHelpAndFeedback() {
        signedInUser()
        app = startAtMain()
        settings().tap("help_and_contact")
        val help = activity.screen<HelpFragment>()
        help.requireView().findViewById<View>(R.id.termsButton).performClick()
        help.requireView().findViewById<View>(R.id.privacyButton).performClick()
        help.requireView().findViewById<View>(R.id.reviewBillingButton).performClick()
        activity.dialog().press(R.id.positiveButton)
        // rating needs the Play Store app, which this host (a device without Play services) does not have
        val rows = help.prefs<HelpPreferencesFragment>(R.id.helpPreferencesFragment)
        listOf("rate_on_app_store", "ask_for_help", "send_feedback").forEach { rows.tap(it) }
        // the last started comes first
        assertEquals(listOf("https://play.google.com/store/account/subscriptions", "https://example.com/privacy", "https://example.com/terms", null),
            List(4) { shadowOf(activity).nextStartedActivity?.dataString })
        @Suppress("UNCHECKED_CAST")
        val events = Intercom::class.java.getDeclaredField("events").apply { isAccessible = true }.get(Intercom.client()) as List<String>
        assertEquals(listOf("help", "feedback"), events.takeLast(2))
        assertTrue(help.requireView().text(R.id.versionTextView).isNotEmpty())
    }

    @Test
    fun deactivatingRemovesTheAccountWipesTheLocalTablesAndShowsOnboarding() {
        signedInUser()
        val email = session.profile.email
        thread { steps.insert(SidKey("2020-01-01", 41)) }.join()
        app = startAtMain()
        settings().tap("help_and_contact")
        activity.screen<HelpFragment>().requireView().findViewById<View>(R.id.deactivateAccountButton).performClick()
        activity.dialog().press(R.id.negativeButton)
        // a reminder to cancel the store subscription comes first
        activity.dialog().press(R.id.negativeButton)
        idleUntil { onboardingShown() }
        idleUntil { storedSteps() == null }
        assertFalse(session.isAuthorized)
        assertEquals("Unable to log in with provided credentials.", call { appGet<Api>().login2(email, "secret-1", it) }.error?.message)
    }

    @Test
    fun loggingOutClearsTheLocalTablesAndTheSessionAndShowsOnboarding() {
        signedInUser()
        thread { steps.insert(SidKey("2020-01-01", 41)) }.join()
        app = startAtMain()
        settings().tap("logout")
        activity.dialog().press(R.id.negativeButton)
        idleUntil { onboardingShown() }
        assertEquals(listOf(null, false, ""), listOf(storedSteps(), session.isAuthorized, session.profile.email))
    }

    @Test
    fun theStepTrackingSettingStopsAndStartsTheStepService() {
        signedInUser()
        app = startAtMain()
        val context = RuntimeEnvironment.getApplication()
        while (shadowOf(context).nextStartedService != null) Unit
        fun toggleTracking() = openDetails().prefs<StepsPreferencesFragment>(R.id.stepsPreferencesFragment)
            .row("track_steps").findViewById<Switch>(R.id.switchButton).performClick()
        fun backToDiary() = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).apply { selectedItemId = R.id.tab_diary }

        toggleTracking()
        assertFalse(context.getSharedPreferences("Diary", Context.MODE_PRIVATE).getBoolean("trackPref", true))
        backToDiary()
        idleUntil { shadowOf(context).nextStoppedService?.component?.className == StepsForegroundService::class.java.name }
        toggleTracking()
        backToDiary()
        idleUntil { shadowOf(context).nextStartedService?.component?.className == StepsForegroundService::class.java.name }
    }
}
