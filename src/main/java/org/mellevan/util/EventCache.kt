/*
 * Keeps the events fetched from the API in a process-wide singleton and answers calendar questions
 * from them and from program content. fetchEvents requests a window around today, and
 * EventFetchCallback stores the result in events before calling back. Because of this,
 * isWorkoutDay sees data only after that callback. findCurrentProgramBlock uses the DateHelper
 * week and day arithmetic to place a date inside a program's blocks.
 */
package org.mellevan.util

import android.util.Log
import java.util.Calendar
import java.util.Date
import kotlin.Triple
import org.mellevan.core.Api
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.model.CreditsResponse
import org.mellevan.view.ScreenContext

object EventCache : ScreenContext {

    /**
     * Stays null until the first successful fetch, and fetchEvents checks it before requesting.
     */
    var events: List<Event>? = null

    /**
     * When events is already set, nothing is requested and complete is called at once. Calendar.add
     * with DAY_OF_WEEK moves by days, so the window runs from 24 days before now to 24 days after.
     */
    fun fetchEvents(complete: () -> Unit) {
        if (events == null) {
            val calendarStart: Calendar = Calendar.getInstance()
            calendarStart.add(Calendar.DAY_OF_WEEK, -24)
            val calendarEnd: Calendar = Calendar.getInstance()
            calendarEnd.add(Calendar.DAY_OF_WEEK, 24)
            val listener = EventFetchCallback(complete)
            api.fetchEvents(calendarStart.time, calendarEnd.time, listener)
        } else {
            complete()
        }
    }
  
   /**
    * Each WorkoutComplete event is compared with date, by calendar day. The result is
    * false when events is null or holds no such event.
    */
   fun isWorkoutDay(date: Date) = events
        ?.any {
            it.eventType.value == EventType.WorkoutComplete.value
                    && Date().isEqual(it.timestampDate, date)
        } ?: false
 
    fun findCurrentProgramBlock(
        start: Date,
        current: Date,
        programId: Int
    ) : Triple<Program, ProgramBlock?, ProgramBlockDay?>? {
        // Proceeds only when start's day begins before current's day ends. Otherwise, or when no
        // program has programId, the result is null.
        if (start.startOfDay().before(current.endOfDay())) {
            content.programs.find { it.id == programId }?.let { program ->
                val programBlock = program.blocks.find {
                    // Weeks count from 1. If current is nine days after start, 9 / 7 = 1 gives
                    // week 2, and the chosen block's start and end week numbers must enclose 2.
                    Date().differenceBetweenWeeks(current, start) >= it.startWeekNumber
                            && Date().differenceBetweenWeeks(current, start) <= it.endWeekNumber
                }
                val programBlockDay = programBlock?.days?.find {
                    // Days also count from 1 within the week. Nine days gives 9 % 7 = 2, which
                    // matches dayNumber 3.
                    Date().differenceBetweenDays(current, start) == it.dayNumber
                }
                Log.d("DAYS", "day_num ${programBlockDay?.dayNumber} ${Date().differenceBetweenDays(current, start)} ")
                return Triple(program, programBlock, programBlockDay)
            }
        }
        return null

    }

    /**
     * Only onSuccess acts. Errors and empty results leave events null, so a later fetchEvents asks
     * again, and complete is not called for them.
     */
    private class EventFetchCallback(private val complete: () -> Unit) : Api.ApiListener {
        override fun onError(t: Throwable) { }

        override fun onEmpty() { }

        override fun onReferrals(referrals: CreditsResponse) { }

        override fun onRecipes(recipeID: RecipeId) { }

        override fun onComplete() {}

        override fun onUser(profile: Profile) { }

        override fun onVerified(confirmed: Boolean, msg: String?) { }

        override fun onFoods(foods: Foods) { }

        override fun onFoodInfo(info: FoodInfo) { }

        override fun onSuccess(events: List<Event>) {
            EventCache.events = events
            complete()
        }

        override fun onBytes(data: ByteArray) { }
    }

}
