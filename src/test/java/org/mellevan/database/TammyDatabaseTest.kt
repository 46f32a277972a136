package org.mellevan.database

import androidx.lifecycle.LiveData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.idleUntil
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class TammyDatabaseTest {
    private val db by lazy { TammyDatabase.getDatabase(RuntimeEnvironment.getApplication()) }
    private val worker = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        worker.submit { db.clearAllTables() }.get()
        worker.shutdown()
        stopKoin()
    }

    /** Room keeps writes off the main thread, as the app's view models do. */
    private fun <T> io(block: () -> T): T = worker.submit(block).get()

    private fun <T> LiveData<T>.read(): T {
        var value: T? = null
        val observer = androidx.lifecycle.Observer<T> { value = it }
        observeForever(observer)
        idleUntil { value != null }
        removeObserver(observer)
        return value!!
    }

    @Test
    fun eventsAreKeptByTimestampNewestFirstAndDeletedByTimestampAndType() {
        val dao = db.getEventsDao()
        io {
            dao.insertAll(listOf(
                Event(timestamp = 100, eventTypeId = EventType.WorkoutComplete.value, programId = 501),
                Event(timestamp = 300, eventTypeId = EventType.WorkoutComplete.value, servingSize = "1 cup", dayNumber = 3, weekNumber = 2, mealplanId = 301),
                Event(timestamp = 200, eventTypeId = EventType.WorkoutComplete.value, consumedMeal = true)))
        }
        val events = dao.getEvents().read()
        assertEquals(listOf(300L, 200L, 100L), events.map { it.timestamp })
        assertEquals("1 cup", events[0].servingSize)
        assertEquals(listOf(3, 2, 301), listOf(events[0].dayNumber, events[0].weekNumber, events[0].mealplanId))
        assertEquals(true, events[1].consumedMeal)

        // the same timestamp again replaces the row; a different type does not delete it
        io { dao.insertAll(listOf(Event(timestamp = 100, eventTypeId = EventType.WorkoutComplete.value, programId = 502))) }
        io { dao.deleteByTimestampAndType(300, EventType.WorkoutComplete.value + 1) }
        assertEquals(listOf(300L, 200L, 100L), dao.getEvents().read().map { it.timestamp })
        assertEquals(502, dao.getEvents().read().last().programId)
        io { dao.deleteByTimestampAndType(300, EventType.WorkoutComplete.value) }
        assertEquals(listOf(200L, 100L), dao.getEvents().read().map { it.timestamp })
        io { dao.clear() }
        assertEquals(emptyList<Event>(), dao.getEvents().read())
    }

    @Test
    fun searchesStepsGroceriesAndWeightsAreStoredReadBackAndCleared() {
        val searches = db.getSearchDao()
        io { searches.insert(Search(1, "oats")); searches.insert(Search(3, "rice")); searches.insert(Search(2, "oats")) }
        assertEquals(listOf("rice", "oats"), searches.getAll().read().map { it.name })

        val steps = db.getStepsDao()
        io { steps.insert(SidKey("18/12/26", 4000)); steps.insert(SidKey("18/12/26", 5200)); steps.insert(SidKey("17/12/26", 800)) }
        assertEquals(5200, io { steps.getStepById("18/12/26") }.count)
        assertEquals(6000, steps.getTotalSteps().read())

        val groceries = db.getGroceriesDao()
        io {
            groceries.insert(Groceries(1, 301, 1, "Oats", false))
            groceries.insert(Groceries(2, 301, 2, "Rice", true))
            groceries.insert(Groceries(3, 302, 1, "Tofu", false))
        }
        assertEquals(listOf("Oats"), groceries.getByWeekAndPlan(1, 301).read().map { it.name })
        assertEquals(3, groceries.getAll().read().size)

        val weights = db.getWorkoutWeightsDao()
        io { weights.insert(WorkoutWeight(103, 12)); weights.insert(WorkoutWeight(103, 14)) }
        assertEquals(14, io { weights.getWorkoutWeightByExerciseId(103) }?.weight)
        assertNull(io { weights.getWorkoutWeightByExerciseId(104) })

        io { searches.clear(); steps.deleteAll(); groceries.clear(); weights.deleteAll(); db.getEventsDaoImpl().clear() }
        assertEquals(0, searches.getAll().read().size)
        assertEquals(0, groceries.getAll().read().size)
        assertEquals(0, weights.getAllWorkoutWeights().read().size)
    }
}
