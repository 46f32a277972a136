package org.mellevan.diary

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.Backend
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.core.Content
import org.mellevan.database.SidKey
import org.mellevan.database.TammyDatabase
import org.mellevan.idleUntil
import org.mellevan.loadContent
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.FoodPlanDay
import org.mellevan.model.FoodPlanDayMeal
import org.mellevan.model.FoodPlanDayMealRecipe
import org.mellevan.model.Session
import org.mellevan.util.DateHelper
import org.mellevan.util.EventCache
import org.mellevan.util.formatDate
import org.mellevan.view.CalendarDiaryView
import org.mellevan.view.MealsDiaryView
import org.mellevan.view.TotalsView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.util.Calendar
import java.util.Date
import kotlin.concurrent.thread

/** The rules the diary's screens rest on. */
@RunWith(RobolectricTestRunner::class)
class DiaryRulesTest {
    companion object {
        @BeforeClass @JvmStatic fun start() { Backend.start() }
        @AfterClass @JvmStatic fun stop() { Backend.stop() }
    }

    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        EventBus.getDefault().removeAllStickyEvents()
        endDiaryTest()
    }

    private fun daysFromNow(days: Int) = Date(System.currentTimeMillis() + days * 86_400_000L)

    private fun recipeEvent(meal: String, recipeId: Int) = Event(EventType.RecipeAdded).apply { mealName = meal; this.recipeId = recipeId }

    @Test
    fun aRecipeEventBelongsToItsMealAndItsDayAndALoggedPlanRecipeIsNotPlannedAgain() {
        loadContent()
        // an event for another day spans that whole day; today's the whole of today
        val yesterday = daysFromNow(-1)
        Event(EventType.RecipeAdded, yesterday).let {
            assertEquals(DateHelper.secondsSinceEpoch(DateHelper.startOfDay(yesterday)).toLong(), it.startTimestamp)
            assertEquals(DateHelper.secondsSinceEpoch(DateHelper.endOfDay(yesterday)).toLong(), it.endTimestamp)
        }
        assertEquals(DateHelper.secondsSinceEpoch(DateHelper.startOfDay(Date())).toLong(), Event(EventType.RecipeAdded).startTimestamp)

        // a user on food plan 301 since yesterday: breakfast lists the breakfast events and today's planned breakfast
        appGet<Session>().profile.apply { mealplanId = 301; mealPlanStartDate = yesterday }
        val weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        val planned = appGet<Content>().getFoodPlan(301)!!.weeks.first().days.first { it.position == weekday }
            .meals.first { it.name == "Breakfast" }.recipes.single().recipeId
        val breakfast = MealsDiaryView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.mealName, "Breakfast").build())
        val rows = { breakfast.findViewById<RecyclerView>(R.id.mealRecyclerView).adapter!! }
        breakfast.onEventsChanged(Date(), listOf(recipeEvent("Breakfast", 206), recipeEvent("Lunch", planned)))
        assertEquals(listOf(1, 0), (0 until rows().itemCount).map { rows().getItemViewType(it) })
        // once the planned recipe is logged for breakfast, the plan adds nothing
        breakfast.onEventsChanged(Date(), listOf(recipeEvent("Breakfast", 206), recipeEvent("Breakfast", planned)))
        assertEquals(listOf(1, 1), (0 until rows().itemCount).map { rows().getItemViewType(it) })
        // of two recipes planned for breakfast, the one not logged is still planned
        val other = if (planned == 201) 202 else 201
        (rows() as MealDiaryAdapter).setPlan(FoodPlanDay(meals = listOf(FoodPlanDayMeal(name = "Breakfast",
            recipes = listOf(FoodPlanDayMealRecipe(planned), FoodPlanDayMealRecipe(other))))))
        assertEquals(listOf(1, 1, 0), (0 until rows().itemCount).map { rows().getItemViewType(it) })
        // before the plan started, only the events
        breakfast.onEventsChanged(daysFromNow(-2), listOf(recipeEvent("Breakfast", 206)))
        assertEquals(1, rows().itemCount)
    }

    @Test
    fun theCalendarHoldsTheYearsDaysAndProgramDaysFallInTheirBlocksWeeks() {
        loadContent()
        val days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR)
        val calendar = CalendarDiaryView(context, Robolectric.buildAttributeSet().build())
        assertEquals(days, calendar.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        // program 501: weeks 1-4 are block 5011, weeks 5-8 block 5012, three days each
        fun placed(daysAgo: Int) = EventCache.findCurrentProgramBlock(daysFromNow(-daysAgo), Date(), 501)
            ?.let { listOf(it.second?.id, it.third?.dayNumber) }
        assertEquals(listOf(5011, 1), placed(0))
        assertEquals(listOf(5011, 3), placed(9))
        assertEquals(listOf(5012, 3), placed(30))
        assertEquals(listOf(5011, null), placed(5))
        assertNull(EventCache.findCurrentProgramBlock(daysFromNow(2), Date(), 501))
    }

    @Test
    fun stepsAreStoredPerDayAndTheRingShowsTodaysOrAFixedPastCount() {
        signedInUser()
        val dao = TammyDatabase.getDatabase(context).getStepsDao()
        val yesterday = formatDate(Date(), daysFromNow(-1))
        thread { dao.insert(SidKey(yesterday, 5000)) }.join()
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensors).addSensor(counter)
        val service = Robolectric.buildService(StepsForegroundService::class.java).create().startCommand(0, 1)
        // the counter reports the steps since the device started: its first report is where counting starts
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(1000f)).build())
        fun stored(day: String): Int? { var count: Int? = null; thread { count = dao.getStepById(day)?.count }.join(); return count }
        idleUntil { stored(formatDate(Date(), Date())) == 0 }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(1001f)).build())
        runCatching { idleUntil { stored(formatDate(Date(), Date())) == 1 } }
        assertEquals(1, stored(formatDate(Date(), Date())))
        assertEquals(5000, stored(yesterday))
        service.destroy()

        // the steps ring (the fat totals) takes the posted count for today, and for a past day only a fixed one
        val ring = TotalsView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.totalsType, "fat").build())
        ring.registerEventBus()
        fun shown(date: Date, state: DiaryFragment.PickerState): String {
            ring.onEventsChanged(date, emptyList())
            EventBus.getDefault().postSticky(state)
            shadowOf(Looper.getMainLooper()).idle()
            return ring.findViewById<TextView>(R.id.energyTextView).text.toString()
        }
        assertEquals("1234.0", shown(Date(), DiaryFragment.PickerState(1234f, true, false)))
        assertEquals("0", shown(daysFromNow(-1), DiaryFragment.PickerState(5000f, true, false)))
        assertEquals("5000.0", shown(daysFromNow(-1), DiaryFragment.PickerState(5000f, true, true)))
        // without a step counter the ring is hidden
        shown(Date(), DiaryFragment.PickerState(0f, false, false))
        assertEquals(View.INVISIBLE, ring.findViewById<View>(R.id.roundProgressLayout).visibility)
        ring.unregisterEventBus()
    }

    @Test
    fun theEventCacheHoldsTheEventsOf24DaysEitherSideAndIsFetchedOnce() {
        signedInUser()
        val api = appGet<Api>()
        for (days in listOf(-30, -20, 20, 30)) {
            call { api.addEvent2(Event(EventType.WorkoutComplete).apply { timestamp = daysFromNow(days).time / 1000 }, it) }
        }
        EventCache.events = null
        var fetched = 0
        EventCache.fetchEvents { fetched++ }
        idleUntil { fetched == 1 }
        assertEquals(listOf(-20, 20), EventCache.events!!.map { ((it.timestamp!! * 1000 - System.currentTimeMillis()) / 86_400_000.0).let(Math::round).toInt() })
        assertEquals(true, EventCache.isWorkoutDay(daysFromNow(-20)))
        assertEquals(true, EventCache.isWorkoutDay(daysFromNow(20)))
        assertEquals(false, EventCache.isWorkoutDay(daysFromNow(19)))
        // once held, the cache is not asked again: the caller goes on at once
        EventCache.fetchEvents { fetched++ }
        assertEquals(2, fetched)
    }
}
