/*
 * Sets up the app's single Room database over five tables, along with the DAO interfaces,
 * repositories and AndroidViewModels built on it. Writes go from a ViewModel, which launches them
 * on the IO dispatcher, into a repository, which casts its DAO to a concrete implementation type
 * and calls it. Reads return as LiveData or through callbacks. Every ViewModel gets its DAO
 * through getDatabase, so all of them share one database object, and those that override onCleared
 * cancel their Job there.
 */
package org.mellevan.database

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.mellevan.database.EventDaoImpl
import org.mellevan.database.Groceries
import org.mellevan.database.GroceryDaoImpl
import org.mellevan.database.SearchDaoImpl
import org.mellevan.database.SidKey
import org.mellevan.database.StepDaoImpl
import org.mellevan.database.WorkoutWeight
import org.mellevan.database.WorkoutWeightDaoImpl
import org.mellevan.model.Event

/**
 * At version 7 with destructive fallback (set at build time), a schema change that has no
 * migration drops and recreates the tables, and the stored rows are lost.
 */
@Database(
    entities = [Event::class, Search::class, SidKey::class, Groceries::class, WorkoutWeight::class],
    version = 7
)
/**
 * Converters supplies the column type mappings for every entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class TammyDatabase : RoomDatabase() {
    /**
     * Room generates the bodies of these abstract getters in its subclass of TammyDatabase.
     */
    abstract fun getEventsDao(): EventsDao
    abstract fun getEventsDaoImpl(): EventsDaoImpl
    abstract fun getSearchDao(): SearchDao
    abstract fun getStepsDao(): StepsDao
    abstract fun getGroceriesDao(): GroceriesDao
    abstract fun getWorkoutWeightsDao(): WorkoutWeightsDao

    /**
     * Each call casts the DAO to EventDaoImpl, so the object passed in must be of that type.
     * Otherwise the cast throws ClassCastException, first in the events initializer during
     * construction.
     */
    private class EventsRepository(private val eventsDao: EventsDao) {
        /**
         * Evaluated once per repository, so observers always receive this same LiveData object.
         */
        val events: LiveData<List<Event>> = (eventsDao as EventDaoImpl).getEvents()

        suspend fun deleteAll() {
            (eventsDao as EventDaoImpl).clear()
        }

        suspend fun insertEvents(event: List<Event>) {
            (eventsDao as EventDaoImpl).insertAll(event)
        }


        suspend fun deleteByTimestamp(timestamp: Long, eventType: Int) {
            (eventsDao as EventDaoImpl).deleteByTimestampAndType(timestamp, eventType)
        }
    }

    class ViewModel(application: Application): AndroidViewModel(application) {
        private var job = Job()
        /**
         * The scope defaults to Main, but every launch below overrides it with IO so DAO calls run
         * off the main thread. Parenting to job lets onCleared cancel all of them at once.
         */
        private val scope = CoroutineScope(job + Dispatchers.Main)
        private val repository: EventsRepository = EventsRepository(getDatabase(application).getEventsDao())
        val events: LiveData<List<Event>> = repository.events

        override fun onCleared() {
            job.cancel()
        }

        /**
         * Returns the launched Job, so a caller can join it to wait for the insert or cancel it.
         */
        fun insert(event: List<Event>) = scope.launch(Dispatchers.IO) {
            repository.insertEvents(event)
        }

        fun deleteByTimestamp(timestamp: Long, eventType: Int) = scope.launch(Dispatchers.IO) {
            repository.deleteByTimestamp(timestamp, eventType)
        }

        /**
         * complete runs on the IO thread and only after deleteAll returns, so if deleteAll throws,
         * complete is never called.
         */
        fun reset(complete: (Unit) -> Unit) = scope.launch(Dispatchers.IO) {
            repository.deleteAll()
            complete(Unit)
        }

        companion object {
            /**
             * ViewModelProvider keyed on the activity returns the same instance to that activity
             * and all its fragments, so they share one events LiveData.
             */
            fun getViewModel(activity: FragmentActivity): ViewModel {
                return ViewModelProvider(activity).get(ViewModel::class.java)
            }
        }
    }
    class GroceriesRepository(private val groceriesDao: GroceriesDao) {
        val groceries: LiveData<List<Groceries>> = (groceriesDao as GroceryDaoImpl).getAll()

        suspend fun insertGroceries(groceries: Groceries) {
            (groceriesDao as GroceryDaoImpl).insert(groceries)
        }

        /**
         * This is not suspend: the LiveData comes back at once, and results arrive only when it is
         * observed.
         */
        fun getGroceriesBetween(week: Int, foodPlanId: Int): LiveData<List<Groceries>> {
            return (groceriesDao as GroceryDaoImpl).getByWeekAndPlan(week, foodPlanId)
        }
    }

    private class SearchRepository(private val searchDao: SearchDao) {
        val searches: LiveData<List<Search>> = (searchDao as SearchDaoImpl).getAll()

        suspend fun insertSearch(search: Search) {
            (searchDao as SearchDaoImpl).insert(search)
        }
    }

    class StepRepository(private val stepsDao: StepsDao) {
        suspend fun insertStep(step: SidKey) {
            (stepsDao as StepDaoImpl).insert(step)
        }

        /**
         * today is passed straight through as the key to getStepById.
         */
        suspend fun getSteps(today: String): SidKey? {
            return (stepsDao as StepDaoImpl).getStepById(today)
        }
    }

    class GroceriesViewModel(application: Application) : AndroidViewModel(application) {
        private var job = Job()
        private val scope = CoroutineScope(job + Dispatchers.Main)
        private var repository: GroceriesRepository

        init {
            val groceriesDao = getDatabase(application).getGroceriesDao()
            repository = GroceriesRepository(groceriesDao)
            val groceries: LiveData<List<Groceries>> = repository.groceries
        }

        override fun onCleared() {
            job.cancel()
        }

        fun insert(groceries: Groceries) = scope.launch(Dispatchers.IO) {
            repository.insertGroceries(groceries)
        }

        fun getGroceriesBetween(week: Int, foodPlanId: Int): LiveData<List<Groceries>> {
            return repository.getGroceriesBetween(week, foodPlanId)
        }

        companion object {
            fun getViewModel(activity: FragmentActivity): GroceriesViewModel {
                return ViewModelProvider(activity).get(GroceriesViewModel::class.java)
            }
        }
    }

    class SearchViewModel(application: Application) : AndroidViewModel(application) {
        private var job = Job()
        private val scope = CoroutineScope(job + Dispatchers.Main)
        private val repository: SearchRepository
        val searches: LiveData<List<Search>>

        init {
            val searchDao = getDatabase(application).getSearchDao()
            repository = SearchRepository(searchDao)
            searches = repository.searches
        }

        override fun onCleared() {
            job.cancel()
        }

        fun insert(search: Search) = scope.launch(Dispatchers.IO) {
            repository.insertSearch(search)
        }

        companion object SearchViewModelFactory {
            fun getViewModel(activity: FragmentActivity): SearchViewModel {
                return ViewModelProvider(activity).get(SearchViewModel::class.java)
            }
        }
    }

    class StepViewModel(application: Application) : AndroidViewModel(application) {
        private var job = Job()
        private val scope = CoroutineScope(job + Dispatchers.Main)
        /**
         * Callers using the repository directly must call its suspend methods from their own
         * coroutine.
         */
        fun getRepository(): StepRepository {
            return repository
        }

        private var repository: StepRepository

        /**
         * Both getDatabase calls below go through the same companion, so after the first one
         * builds the database, the second gets the cached instance.
         */
        init {
            val stepsDao = getDatabase(getApplication()).getStepsDao()
            val stepList = (stepsDao as StepDaoImpl).getTotalSteps()
            repository = StepRepository((getDatabase(application).getStepsDao()))
        }

        fun insert(step: SidKey) = scope.launch(Dispatchers.IO) {
            repository.insertStep(step)
        }

        /**
         * The callback is invoked on the IO dispatcher, with null for a day that has no steps yet.
         */
        fun getSteps(today: String, callback: (SidKey?) -> Unit) =
            scope.launch(Dispatchers.IO) {
                val steps: SidKey? = repository.getSteps(today)
                callback(steps)
            }
    }

    /// Dao interfaces
    interface SearchDao {
        /**
         * An implementation supplies only insert, getSearches and deleteAll, because getAll and
         * clear are default methods that forward to them.
         */
        fun insert(search: Search)
        fun getSearches(): LiveData<List<Search>>
        fun deleteAll()
        fun getAll() = getSearches()
        fun clear() = deleteAll()
    }
    interface EventsDao {
        fun getEvents(): LiveData<List<Event>>
        fun insertAll(events: List<@JvmWildcard Event>)
        fun delete(timestamp: Long, eventTypeId: Int)
        fun deleteAll()
        /**
         * This is a default alias, so implementations only need delete.
         */
        fun deleteByTimestampAndType(timestamp: Long, eventTypeId: Int) = delete(timestamp, eventTypeId)
        fun clear() = deleteAll()
    }
    /**
     * This interface declares only deleteAll and the clear alias; it is a different type from
     * EventDaoImpl, which the repository casts to.
     */
    interface EventsDaoImpl {
        fun deleteAll()
        fun clear() = deleteAll()
    }
    /**
     * Adds no members and inherits deleteAll and the clear default from EventsDaoImpl.
     */
    interface IngredientDao : EventsDaoImpl
    interface StepsDao {
        fun insert(step: SidKey)
        fun getTotalSteps(): LiveData<Int>
        fun getStepById(sid: String): SidKey
        fun deleteAll()
    }
    interface GroceriesDao {
        fun insert(groceries: Groceries)
        fun getGroceries(): LiveData<List<Groceries>>
        /**
         * This overload filters by week and food plan id, and getByWeekAndPlan forwards to it.
         */
        fun getGroceries(week: Int, foodPlanId: Int): LiveData<List<Groceries>>
        fun deleteAll()
        fun getAll() = getGroceries()
        fun getByWeekAndPlan(week: Int, foodPlanId: Int) = getGroceries(week, foodPlanId)
        fun clear() = deleteAll()
    }
    interface WorkoutWeightsDao {
        fun insert(workoutWeight: WorkoutWeight)
        fun getAllWorkoutWeights(): LiveData<List<WorkoutWeight>>
        /**
         * Returns null when no weight is stored for exerciseId.
         */
        fun getWorkoutWeightByExerciseId(exerciseId: Int): WorkoutWeight?
        fun deleteAll()
    }

    class WorkoutWeightRepository(private val workoutWeightsDao: WorkoutWeightsDao) {
        val workoutWeights: LiveData<List<WorkoutWeight>> =
            (workoutWeightsDao as WorkoutWeightDaoImpl).getAllWorkoutWeights()

        suspend fun insertWeight(weight: WorkoutWeight) {
            (workoutWeightsDao as WorkoutWeightDaoImpl).insert(weight)
        }

        /**
         * The id is handed to getWorkoutWeightByExerciseId, so it is an exercise id and the result
         * is null when there is no match.
         */
        suspend fun getWeight(id: Int): WorkoutWeight? {
            return (workoutWeightsDao as WorkoutWeightDaoImpl).getWorkoutWeightByExerciseId(id)
        }
    }

    class WorkoutWeightViewModel(application: Application): AndroidViewModel(application) {
        private var job = Job()
        private val scope = CoroutineScope(job + Dispatchers.Main)
        private var repository: WorkoutWeightRepository

        init {
            val workoutWeightsDao = getDatabase(application).getWorkoutWeightsDao()
            repository = WorkoutWeightRepository(workoutWeightsDao)
            val weights = repository.workoutWeights
        }

        override fun onCleared() {
            job.cancel()
        }

        fun insert(workoutWeight: WorkoutWeight) = scope.launch(Dispatchers.IO) {
            repository.insertWeight(workoutWeight)
        }

        /**
         * callback runs on the IO thread and receives null when the exercise has no stored weight,
         * so UI updates inside it must switch back to Main.
         */
        fun getWeight(id: Int, callback: (WorkoutWeight?) -> Unit) =
            scope.launch(Dispatchers.IO) {
                val weight: WorkoutWeight? = repository.getWeight(id)
                callback(weight)
        }

        companion object {
            fun getViewModel(activity: FragmentActivity): WorkoutWeightViewModel {
                return ViewModelProvider(activity).get(WorkoutWeightViewModel::class.java)
            }
        }
    }

    companion object DatabaseCompanion {
        @Volatile
        private var INSTANCE: TammyDatabase? = null

        /**
         * Returns the cached instance when there is one; otherwise it builds the database while
         * holding the lock on this companion object.
         */
        fun getDatabase(context: Context): TammyDatabase {
            return INSTANCE ?: synchronized(this) {
                // Passing applicationContext keeps the database, which lives for the whole
                // process, from holding on to an activity. The file is named tammy_db.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    TammyDatabase::class.java,
                    "tammy_db"
                ).fallbackToDestructiveMigration().build()
                // Stored before returning, so later calls find INSTANCE set and skip the lock.
                INSTANCE = instance
                instance
            }
        }
    }
}
