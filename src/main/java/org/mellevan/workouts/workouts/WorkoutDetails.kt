/*
 * Builds the data for one workout screen from either a program block day (a regular block or one
 * of three yoga levels) or a workout session block. Each exercise reference is resolved against
 * content, and entries that do not resolve are dropped. Each constructor also stores the one id
 * needed to rebuild the object in `bundle` and tags a WorkoutComplete `event` with the matching
 * ids. `fromBundle` reverses this by reading that id and trying the lookups in a fixed order. When
 * nothing matches, it returns an empty instance.
 */
package org.mellevan.workouts.workouts

import android.os.Bundle
import androidx.core.os.bundleOf
import java.util.Date
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.model.ProgramBlockYogaAdvanced
import org.mellevan.model.ProgramBlockYogaBeginner
import org.mellevan.model.ProgramBlockYogaIntermediate
import org.mellevan.model.Workout
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.util.ArgumentKeys
import org.mellevan.util.DateHelper
import org.mellevan.view.ScreenContext

data class WorkoutDetails(
    var title :String? = null,
    var exercises : List<WorkoutExercise> = listOf(),
    val image : String? = null,
    val timeEstimate: Int? = 0,
    val summary: String? = null
) : ScreenContext {

    /**
     * Property initializers for `event` and `bundle` run as part of the primary constructor,
     * before this body, so both already exist here. Only `block.id` is read from the block.
     */
    constructor(program: Program, block: ProgramBlock, day: ProgramBlockDay) : this(
        title = day.title,
        image = DateHelper.programBlockDayImage(day),
        timeEstimate = day.timeEstimate,
        summary = day.description
    ) {
        // References whose exercise is not found are skipped. For example, a day with 5 entries
        // and 1 unknown id yields 4 exercises, and the pager then shows 6 pages.
        exercises = day.exercises.mapNotNull {
            val exercise = content.getExercise(it.exerciseId)
            return@mapNotNull if (exercise != null) WorkoutExercise(
                day,
                it,
                exercise
            ) else null
        }
        // Only the day id is stored; `fromBundle` uses it to find the program and block again.
        bundle = bundleOf(
            ArgumentKeys.programBlockDayId to day.id,
        )
        event.programId = program.id
        event.blockId = block.id
        event.workoutId = day.id
        event.dayNumber = day.dayNumber
    }

    /**
     * Same as the regular-block constructor. The overload is chosen by the static type of `block`,
     * which is why each yoga level has its own.
     */
    constructor(program: Program, block: ProgramBlockYogaBeginner, day: ProgramBlockDay) : this(
        title = day.title,
        image = DateHelper.programBlockDayImage(day),
        timeEstimate = day.timeEstimate,
        summary = day.description
    ) {
        exercises = day.exercises.mapNotNull {
            val exercise = content.getExercise(it.exerciseId)
            return@mapNotNull if (exercise != null) WorkoutExercise(
                day,
                it,
                exercise
            ) else null
        }
        bundle = bundleOf(
            ArgumentKeys.programBlockDayId to day.id,
        )
        event.programId = program.id
        event.blockId = block.id
        event.workoutId = day.id
        event.dayNumber = day.dayNumber
    }

    constructor(program: Program, block: ProgramBlockYogaIntermediate, day: ProgramBlockDay) : this(
        title = day.title,
        image = DateHelper.programBlockDayImage(day),
        timeEstimate = day.timeEstimate,
        summary = day.description
    ) {
        exercises = day.exercises.mapNotNull {
            val exercise = content.getExercise(it.exerciseId)
            return@mapNotNull if (exercise != null) WorkoutExercise(
                day,
                it,
                exercise
            ) else null
        }
        bundle = bundleOf(
            ArgumentKeys.programBlockDayId to day.id,
        )
        event.programId = program.id
        event.blockId = block.id
        event.workoutId = day.id
        event.dayNumber = day.dayNumber
    }

    constructor(program: Program, block: ProgramBlockYogaAdvanced, day: ProgramBlockDay) : this(
        title = day.title,
        image = DateHelper.programBlockDayImage(day),
        timeEstimate = day.timeEstimate,
        summary = day.description
    ) {
        exercises = day.exercises.mapNotNull {
            val exercise = content.getExercise(it.exerciseId)
            return@mapNotNull if (exercise != null) WorkoutExercise(
                day,
                it,
                exercise
            ) else null
        }
        bundle = bundleOf(
            ArgumentKeys.programBlockDayId to day.id,
        )
        event.programId = program.id
        event.blockId = block.id
        event.workoutId = day.id
        event.dayNumber = day.dayNumber
    }

    /**
     * Session blocks have no program, block or day number, so the event gets only `categoryId` and
     * `workoutId`.
     */
    constructor(workout: Workout, block: WorkoutSessionBlock) : this(
        title = block.name,
        image = DateHelper.workoutBlockImage(block),
        timeEstimate = block.timeEstimate,
        summary = block.summary
    ) {
        exercises = block.exercises.mapNotNull {
            val exercise = content.getExercise(it.exerciseId)
            return@mapNotNull if (exercise != null) WorkoutExercise(
                block,
                it,
                exercise
            ) else null
        }
        bundle = bundleOf(
            ArgumentKeys.workoutSessionBlockId to block.id,
        )
        event.categoryId = workout.id
        event.workoutId = block.id
    }

    /**
     * Stamped with the time this object is created, not the time the workout is finished.
     */
    val event = Event(EventType.WorkoutComplete, Date())
    /**
     * Stays empty for an instance made through the primary constructor alone, such as the fallback
     * from `fromBundle`.
     */
    var bundle: Bundle = Bundle()
        private set

    override fun toString(): String =
        "Workout(title=$title, exercises=$exercises, image=$image, timeEstimate=$timeEstimate, summary=$summary)"

    companion object {
        fun fromBundle(bundle: Bundle): WorkoutDetails {
            val context = ScreenContext.factory.get()
            // The key is checked first because `getInt` returns 0 for a missing key. If the day
            // key is present but none of the four lookups matches, control falls through to the
            // session-block key.
            if (bundle.containsKey(ArgumentKeys.programBlockDayId)) {
                val argument = bundle.getInt(ArgumentKeys.programBlockDayId)
                // The day may belong to a regular block or to one of the yoga levels
                context.content.findProgramBlockDay(argument)?.let { (program, result, day) ->
                    return WorkoutDetails(program, result, day)
                }
                context.content.findYogaBeginnerDay(argument)?.let { (program, result, day) ->
                    return WorkoutDetails(program, result, day)
                }
                context.content.findYogaIntermediateDay(argument)?.let { (program, result, day) ->
                    return WorkoutDetails(program, result, day)
                }
                context.content.findYogaAdvancedDay(argument)?.let { (program, result, day) ->
                    return WorkoutDetails(program, result, day)
                }
            }
            if (bundle.containsKey(ArgumentKeys.workoutSessionBlockId)) {
                val argument = bundle.getInt(ArgumentKeys.workoutSessionBlockId)
                // An unknown session-block id gives an empty instance: no title, no exercises and
                // an empty bundle.
                val (workout, result) = context.content.findWorkoutAndBlock(argument) ?: return WorkoutDetails()
                return WorkoutDetails(workout, result)
            }
            return WorkoutDetails()
        }

    }
}
