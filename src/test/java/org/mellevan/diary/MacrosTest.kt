package org.mellevan.diary

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.MainActivity
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.mellevan.view.CircleView
import org.mellevan.view.EditMacrosView
import org.mellevan.view.MacrosSliderView
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The macros screen of a food, opened from the diary, and the macro targets' editor. */
@RunWith(RobolectricTestRunner::class)
class MacrosTest : MainScreenTest() {
    private fun MainActivity.macros() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager
        .findFragmentById(R.id.diaryNavHostFragment)!!.childFragmentManager.primaryNavigationFragment as? MacrosFragment

    @Test
    fun aFoodsInfoIsShownAddedToItsMealAndReopenedFromItsRowAndTheTargetsAreEdited() {
        signedInUser()
        val food = call { appGet<Api>().searchFood("apple", 5, it) }.foods!!.items.first()
        app = startAtMain()
        // as the food screens open it: the food, the meal and the day
        activity.diaryNav().navigate(R.id.action_diaryFragment_to_macrosFragment,
            Bundle().apply { putParcelable("food", food); putString("recipeName", "Lunch"); putLong("date", Date().time) })
        idleUntil { activity.macros()?.view?.findViewById<View>(R.id.macrosView)?.visibility == View.VISIBLE }
        val screen = activity.macros()!!.requireView()
        assertEquals(listOf(food.description, "52"), listOf(R.id.title, R.id.energyTextView).map { screen.findViewById<TextView>(it).text.toString() })
        // the macros ring fills to the full circle
        idleUntil { screen.findViewById<CircleView>(R.id.macrosCircle).progress == 360f }

        screen.findViewById<View>(R.id.addMeal).performClick()
        val lunch = { activity.diaryView(R.id.lunchView).findViewById<RecyclerView>(R.id.mealRecyclerView) }
        idleUntil { activity.diaryOrNull()?.isResumed == true && lunch().childCount == 1 }
        assertEquals(food.description, lunch().getChildAt(0).findViewById<TextView>(R.id.titleTextView).text)
        val added = call { appGet<Api>().fetchEvents(Date(), Date(), it) }.events!!.single()
        assertEquals(listOf("Lunch", food.description, 52), listOf(added.mealName, added.foodTitle, added.calories))

        // the logged food's row opens its macros again, without the add button
        lunch().getChildAt(0).findViewById<View>(R.id.titleTextView).performClick()
        idleUntil { activity.macros()?.isResumed == true }
        assertEquals(View.GONE, activity.macros()!!.requireView().findViewById<View>(R.id.addMeal).visibility)

        // the targets' editor: the three shares are on target only when they make 100%
        val edit = EditMacrosView(appGet<Session>().profile, activity)
        var onTarget: Boolean? = null
        edit.setListener { onTarget = it }
        val fat = edit.findViewById<MacrosSliderView>(R.id.fatMacrosSlider).findViewById<SeekBar>(R.id.seekBar)
        fat.progress = 50
        assertEquals(listOf("124%", false, 50.0), listOf(edit.findViewById<TextView>(R.id.totalTextView).text, onTarget, edit.getMacros().percent.fat))
        fat.progress = 26
        assertEquals(listOf("100%", true), listOf(edit.findViewById<TextView>(R.id.totalTextView).text, onTarget))
    }
}
