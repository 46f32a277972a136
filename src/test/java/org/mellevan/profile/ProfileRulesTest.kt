package org.mellevan.profile

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.diary.MainScreenTest
import org.mellevan.diary.profileFrom
import org.mellevan.diary.signedInUser
import org.mellevan.diary.startAtMain
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.mellevan.model.Units
import org.mellevan.view.EditTextPreference
import org.mellevan.view.NavigationBar
import org.mellevan.view.TammyFitDialogFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the profile's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ProfileRulesTest : MainScreenTest() {
    private val session by lazy { appGet<Session>() }
    private val api by lazy { appGet<Api>() }

    private fun openDetails(): EditDetailsFragment {
        activity.openProfileTab().prefs<ProfilePreferencesFragment>(R.id.profilePreferencesFragment).tap("my_details")
        return activity.screen()
    }

    @Test
    fun savingDetailsSendsOnlyTheFieldsThatChangedAndKeepsTheOwnTargetWhileTheGoalStays() {
        signedInUser { api -> profileFrom { api.setCalories2(1800, it) } }
        app = startAtMain()
        val details = openDetails()
        // the weight changes elsewhere (another device) after the app took its copy
        call { api.updateProfile(null, null, null, null, 70.0, null, null, null, null, null, false, it) }
        ProfileStore.get(activity).profile.name = "Bea"
        details.requireView().findViewById<NavigationBar>(R.id.navigationBar).findViewById<View>(R.id.rightMenuButton).performClick()
        activity.screen<ProfileFragment>()
        assertEquals(listOf("Bea", 70.0, 1800), call { api.fetchUser(it) }.user!!.run { listOf(name, weight, myCalories) })
    }

    @Test
    fun theMacroSplitCanBeSavedOnlyWhenItsPercentagesAddUpToAHundred() {
        signedInUser()
        app = startAtMain()
        activity.openProfileTab().requireView().findViewById<View>(R.id.editMacrosButton).performClick()
        val dialog = activity.dialog()
        val editor = dialog.customView()
        val ok = dialog.requireView().findViewById<View>(R.id.positiveButton)
        editor.apply { slide(R.id.proteinMacrosSlider, 30); slide(R.id.carbsMacrosSlider, 30); slide(R.id.fatMacrosSlider, 30) }
        assertEquals("90%" to false, editor.text(R.id.totalTextView) to ok.isEnabled)
        editor.slide(R.id.carbsMacrosSlider, 40)
        assertEquals("100%" to true, editor.text(R.id.totalTextView) to ok.isEnabled)
        editor.slide(R.id.fatMacrosSlider, 35)
        assertEquals("105%" to false, editor.text(R.id.totalTextView) to ok.isEnabled)
    }

    @Test
    fun theEnergyTargetIsShownInCaloriesOrInKilojoulesForAustralianUnits() {
        signedInUser { api -> profileFrom { api.setCalories2(2000, it) } }
        app = startAtMain()
        val macros = activity.openProfileTab().requireView().findViewById<View>(R.id.macrosView)
        fun energy() = macros.text(R.id.energyTextView) + " " + macros.text(R.id.unitsTextView)
        assertEquals("2000 Cal", energy())

        profileFrom { api.setUnits(Units.Australian, it) }
        val screen = activity.screen<ProfileFragment>().requireView()
        assertEquals(listOf("8368 kJ", "My daily kilojoules", "Edit kilojoules"),
            listOf(screen.findViewById<View>(R.id.macrosView).run { text(R.id.energyTextView) + " " + text(R.id.unitsTextView) },
                screen.text(R.id.energyTitleTextView), screen.text(R.id.editCaloriesButton)))
    }

    @Test
    fun detailsShowHeightAndWeightInTheUsersUnitsAndKeepAPickedImperialHeightInCentimetres() {
        signedInUser { api -> profileFrom { api.setUnits(Units.Us, it) } }
        app = startAtMain()
        val rows = openDetails().prefs<DetailsPreferencesFragment>(R.id.detailsPreferencesFragment)
        fun shown(key: String) = rows.row(key).text(R.id.valueTextView)
        assertEquals(listOf("5' 4\"", "137 lb"), listOf(shown("height"), shown("weight")))
        rows.tap("height")
        val dialog = activity.dialog()
        dialog.customView().apply { findViewById<NumberPicker>(R.id.feetPicker).value = 6; findViewById<NumberPicker>(R.id.inchesPicker).value = 0 }
        dialog.press(R.id.positiveButton)
        idleUntil { shown("height") == "6' 0\"" }
        assertEquals(182.88, ProfileStore.get(activity).profile.height, 1e-9)
        // a dialog open while the device turns is rebuilt with its activity
        val turned = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = Fragment().also { turned.get().supportFragmentManager.beginTransaction().add(it, null).commitNow() }
        TammyFitDialogFragment(TammyFitDialogFragment.Builder(host).setMessage("Height")).showFromActivity()
        idleUntil { host.parentFragmentManager.fragments.any { it is TammyFitDialogFragment && it.isResumed } }
        turned.recreate()
        idleUntil { turned.get().supportFragmentManager.fragments.any { it is TammyFitDialogFragment && it.isResumed } }
    }

    @Test
    fun tappingTheStepTargetRowTakesUpTheStoredOrDefaultGoalAndAClearedFieldKeepsIt() {
        signedInUser()
        app = startAtMain()
        val steps = openDetails().prefs<StepsPreferencesFragment>(R.id.stepsPreferencesFragment)
        ProfileStore.get(activity).profile.mySteps = null
        steps.tap("daily_step_target")
        assertEquals("10000", steps.findPreference<EditTextPreference>("daily_step_target")!!.getEditedText())
        ProfileStore.get(activity).profile.mySteps = 9000
        steps.tap("daily_step_target")
        assertEquals("9000", steps.findPreference<EditTextPreference>("daily_step_target")!!.getEditedText())
        steps.row("daily_step_target").findViewById<EditText>(R.id.valueEditText).apply { requestFocus(); setText("") }
        assertEquals(9000, ProfileStore.get(activity).profile.mySteps)
    }
}
