package org.mellevan.diary

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.core.Content
import org.mellevan.database.TammyDatabase
import org.mellevan.food.FoodNavigationFragment
import org.mellevan.idleUntil
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.Session
import org.mellevan.util.CallbackEventID
import org.mellevan.util.CustomRecipe
import org.mellevan.util.EventRecord
import org.mellevan.view.ProgressBarView
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.WeightPicker
import org.mellevan.workouts.WorkoutActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar
import java.util.Date

/** The diary tab of a signed-in user, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class DiaryDayTest : MainScreenTest() {
    private fun text(id: Int, inView: Int) = activity.diaryView(inView).findViewById<TextView>(id).text.toString()

    private fun rows(id: Int) = activity.diaryView(id).findViewById<RecyclerView>(
        if (id == R.id.programDiaryView) R.id.programCellRecyclerView else R.id.mealRecyclerView)

    private fun todaysEvents() = call { appGet<Api>().fetchEvents(Date(), Date(), it) }.events!!

    private fun dialog(): TammyFitDialogFragment {
        idleUntil { activity.supportFragmentManager.fragments.any { it is TammyFitDialogFragment && it.isResumed } }
        return activity.supportFragmentManager.fragments.last { it is TammyFitDialogFragment } as TammyFitDialogFragment
    }

    /** The app's event cache keys an event by its second (the server's timestamp): a user's entries lie seconds apart. */
    private fun aSecondLater() = (System.currentTimeMillis() / 1000).let { second -> while (System.currentTimeMillis() / 1000 == second) Thread.sleep(10) }

    private fun camera(): CameraFragment? = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        .childFragmentManager.findFragmentById(R.id.diaryNavHostFragment)!!.childFragmentManager.primaryNavigationFragment as? CameraFragment

    @Test
    fun aFollowedPlansRecipeCheckedOffIsSavedAndCountedAndOtherDaysArePicked() {
        signedInUser { api -> profileFrom { api.subscribeMealPlan2(301, it) } }
        val weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        val planned = appGet<Content>().getFoodPlan(301)!!.weeks.first().days.first { it.position == weekday }
            .meals.first { it.name == "Breakfast" }.recipes.single().recipeId.let { appGet<Content>().getRecipe(it)!! }
        app = startAtMain()
        idleUntil { rows(R.id.breakfastView).childCount == 1 }
        assertEquals("Today", text(R.id.dateTextView, R.id.titleDiaryView))
        assertEquals(planned.name, rows(R.id.breakfastView).getChildAt(0).findViewById<TextView>(R.id.titleTextView).text)
        assertEquals("0", text(R.id.energyTextView, R.id.carbsView))

        rows(R.id.breakfastView).getChildAt(0).findViewById<CheckBox>(R.id.checkBox).performClick()
        idleUntil { text(R.id.energyTextView, R.id.carbsView) != "0" }
        // the eaten recipe is saved on the server and in the local events, and counted
        val eaten = todaysEvents().single()
        assertEquals(listOf(EventType.RecipeAdded, "Breakfast", planned.id, true, planned.calories.toInt()),
            listOf(eaten.eventType, eaten.mealName, eaten.recipeId, eaten.consumedMeal, eaten.calories))
        assertEquals(listOf(eaten.timestamp), TammyDatabase.ViewModel.getViewModel(activity).events.value!!.map { it.timestamp })
        assertEquals("${planned.calories.toInt()}", text(R.id.energyTextView, R.id.carbsView))
        // the energy bar grows to its share of the view's width
        val bar = activity.diaryView(R.id.carbsView).findViewById<ProgressBarView>(R.id.progressBar)
        idleUntil { bar.progress > 0 && bar.strokeWidth == bar.progress * bar.width }
        assertEquals(true, rows(R.id.breakfastView).getChildAt(0).findViewById<CheckBox>(R.id.checkBox).isChecked)
        assertEquals(true, text(R.id.energyTextView, R.id.mealPlanDiaryView).startsWith("Today you have eaten ${planned.calories.toInt()} calories"))
        // a recipe whose name holds the eaten one's is another meal, and is added too
        aSecondLater()
        EventBus.getDefault().post(EventRecord(CallbackEventID.ADD_EVENT.value, Date().time, 0,
            CustomRecipe(-1, 1.0, 2.0, 3.0, 90.0, "${planned.name} with berries", "Breakfast", true, true), 4))
        idleUntil { todaysEvents().size == 2 }

        // the calendar opens on today's week; a day picked shows that day (the plan started today)
        val calendar = activity.diaryView(R.id.calendarDiaryView).findViewById<RecyclerView>(R.id.recyclerView)
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1
        assertEquals(maxOf(today - 3, 0), (calendar.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        calendar.findViewHolderForAdapterPosition(today - 1)!!.itemView.performClick()
        idleUntil { text(R.id.dateTextView, R.id.titleDiaryView) == "Yesterday" && rows(R.id.breakfastView).childCount == 0 }
        assertEquals("0", text(R.id.energyTextView, R.id.carbsView))
    }

    @Test
    fun waterWeightAndAProgressPhotoAreLogged() {
        signedInUser()
        app = startAtMain()
        idleUntil { text(R.id.volumeTextView, R.id.waterDiaryView).isNotEmpty() }
        activity.diaryView(R.id.waterThree).performClick()
        idleUntil { text(R.id.energyTextView, R.id.proteinView) == "3" }
        assertEquals("25.36 fl oz", text(R.id.volumeTextView, R.id.waterDiaryView))

        aSecondLater()
        activity.diaryView(R.id.weightButton).performClick()
        (dialog().requireView().findViewById<FrameLayout>(R.id.customViewLayout).getChildAt(0) as WeightPicker).value = 150
        dialog().requireView().findViewById<View>(R.id.positiveButton).performClick()
        idleUntil { todaysEvents().size == 2 && (activity.diaryView(R.id.weightButton) as TextView).text == "150" }
        assertEquals(setOf(3 to null, null to 68L), todaysEvents().map { it.cups to it.weight }.toSet())

        // a photo from the library opens the photo screen, which saves it as the day's photo
        val photo = File(activity.filesDir, "progress.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        aSecondLater()
        activity.diaryView(R.id.cameraButton).performClick()
        dialog().requireView().findViewById<LinearLayout>(R.id.itemsLayout).getChildAt(0).findViewById<View>(R.id.tammyFitDialogButton).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idleUntil { camera()?.isResumed == true }
        camera()!!.requireView().findViewById<View>(R.id.savePhotoButton).performClick()
        idleUntil { activity.diaryOrNull()?.isResumed == true && activity.diary().hasSelfie }
        assertEquals(Uri.fromFile(photo).toString(), todaysEvents().single { it.eventType == EventType.SelfieTaken }.imageUrl)

        // the day's photo opens again, and is deleted there
        activity.diaryView(R.id.cameraButton).performClick()
        idleUntil { camera()?.isResumed == true }
        assertEquals(true, activity.diaryNav().currentBackStackEntry!!.arguments!!.getBoolean("doINeedToUpdateThePhoto"))
        camera()!!.requireView().findViewById<View>(R.id.deletePhotoButton).performClick()
        idleUntil { activity.diaryOrNull()?.isResumed == true && !activity.diary().hasSelfie }
        assertEquals(setOf(EventType.WaterConsumed, EventType.WeightNoted), todaysEvents().map { it.eventType }.toSet())
    }

    @Test
    fun programCardsOpenTheirWorkoutAndTheAddFoodMenuAndBrowseButtonsOpenTheFoodScreens() {
        signedInUser { api -> profileFrom { api.subscribeProgram2(501, it) } }
        app = startAtMain()
        idleUntil { rows(R.id.programDiaryView).childCount == 1 }
        val card = rows(R.id.programDiaryView).getChildAt(0)
        assertEquals("Day 1", card.findViewById<TextView>(R.id.titleTextView).text)
        card.performClick()
        val workout = shadowOf(activity).nextStartedActivity
        assertEquals(WorkoutActivity::class.java.name, workout.component?.className)
        assertEquals(listOf(50111, 501, "Gym Strength: Weeks 1 to 4"),
            listOf(workout.getIntExtra("dayId", 0), workout.getIntExtra("programId", 0), workout.getStringExtra("header")))

        // the lunch menu: custom meal, food search and browsing meals, each for lunch on the day shown
        for ((button, screen) in listOf(R.id.customMealButton to R.id.addMealFragment,
                R.id.foodSearchButton to R.id.searchFoodFragment, R.id.browseMealsButton to R.id.browseMealsFragment)) {
            activity.diaryView(R.id.lunchView).findViewById<View>(R.id.addItemButton).performClick()
            dialog().requireView().findViewById<View>(button).performClick()
            idleUntil { activity.diaryNav().currentDestination?.id == screen }
            assertEquals("Lunch", activity.diaryNav().currentBackStackEntry!!.arguments!!.getString("recipeName"))
            activity.diaryNav().popBackStack()
            idleUntil { activity.diaryOrNull()?.isResumed == true }
        }
        // browsing meal plans switches to the food tab
        activity.diaryView(R.id.browseMealPlansButton).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is FoodNavigationFragment }
        assertEquals(R.id.tab_food, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
    }

    @Test
    fun aYogaProgramsCardOpensItsDetailWhereItIsLeftAndStartedAgain() {
        signedInUser { api -> profileFrom { api.subscribeYogaProgram2(503, it) } }
        app = startAtMain()
        idleUntil { rows(R.id.programDiaryView).childCount == 1 }
        assertEquals("YOGA SESSION", rows(R.id.programDiaryView).getChildAt(0).findViewById<TextView>(R.id.titleTextView).text)
        rows(R.id.programDiaryView).getChildAt(0).performClick()
        idleUntil { activity.diaryNav().currentDestination?.id == R.id.yogaDiaryFrgmanent }
        assertEquals(503, activity.diaryNav().currentBackStackEntry!!.arguments!!.getInt("programId"))
        idleUntil { activity.findViewById<Button>(R.id.subscribeButton)?.isShown == true }
        val session = appGet<Session>()
        fun shown(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals(appGet<Content>().getProgram(503)!!.name.lowercase().replaceFirstChar { it.uppercase() }, shown(R.id.navigationBarTitleTextView))
        assertEquals("My program: day 1, week 1", shown(R.id.subscribeButton))
        // leaving it through the options
        activity.findViewById<Button>(R.id.rightMenuButton).performClick()
        dialog().requireView().findViewById<Button>(R.id.positiveButton).performClick()
        idleUntil { session.profile.yogaProgramId == null && shown(R.id.subscribeButton) == "Start program" }
        // starting it again tells how yoga sits beside a workout program
        activity.findViewById<Button>(R.id.subscribeButton).performClick()
        assertEquals(activity.getString(R.string.yoga_workout_message), dialog().requireView().findViewById<TextView>(R.id.messageTextView).text)
        assertEquals(503, session.profile.yogaProgramId)
        assertEquals("My program: day 1, week 1", shown(R.id.subscribeButton))
    }
}
