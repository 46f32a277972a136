package org.mellevan.workouts.workouts

import android.os.Bundle
import androidx.core.os.bundleOf
import org.mellevan.model.Exercise
import org.mellevan.model.ExerciseStep
import org.mellevan.model.ProgramBlockDay
import org.mellevan.model.ProgramBlockDayExercise
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.model.WorkoutSessionBlockExercise
import org.mellevan.util.ArgumentKeys
import org.mellevan.view.ScreenContext

/**
 * An exercise as shown within a workout, together with the navigation [arguments]
 * that identify the block and block exercise it was built from.
 */
data class WorkoutExercise(
  val id: Int = 0,
  val name: String = "",
  val description: String = "",
  val videoPath: String = "",
  val steps: List<ExerciseStep> = emptyList(),
  val sets: Int = 0,
  val repsMin: Int? = null,
  val repsMax: Int? = null,
  val duration: Int? = null,
) {

  /**
   * The primary constructor leaves this Bundle empty. Only the two context constructors fill it,
   * so an instance built from plain properties cannot be restored by fromBundle.
   */
  var arguments: Bundle = Bundle()
    private set

  /**
   * Builds an exercise within a program block day.
   *
   * It populates the object with direct properties and stores the day and exercise ids in the 'arguments' Bundle.
   *
   * @param programBlockDay The parent program block day containing this exercise.
   * @param programBlockDayExercise The join table object that links the exercise to the day,
   * containing specific details like reps and sets.
   * @param exercise The base exercise object with intrinsic data like name and description.
   */
  constructor(programBlockDay: ProgramBlockDay, programBlockDayExercise: ProgramBlockDayExercise, exercise: Exercise) : this(
    id = exercise.id,
    name = exercise.name,
    description = exercise.description,
    videoPath = exercise.videoPath,
    steps = exercise.steps,
    sets = programBlockDayExercise.sets,
    repsMin = programBlockDayExercise.repsMin,
    repsMax = programBlockDayExercise.repsMax,
    duration = programBlockDayExercise.duration,
  ) {
    // The ids are stored under the program keys so that fromBundle can later restore the instance
    // from the program and yoga day branch.
    arguments = bundleOf(
      ArgumentKeys.programBlockDayId to programBlockDay.id,
      ArgumentKeys.programBlockDayExerciseId to programBlockDayExercise.id,
    )
  }

  /**
   * Builds an exercise within a workout session block.
   *
   * This constructor is identical except for the context IDs it stores in the Bundle,
   * which are those of the workout session block and its exercise.
   *
   * @param workoutSessionBlock The parent block in a session.
   * @param workoutSessionBlockExercise The join table object for the session exercise.
   * @param exercise The base exercise object.
   */
  constructor(workoutSessionBlock: WorkoutSessionBlock, workoutSessionBlockExercise: WorkoutSessionBlockExercise, exercise: Exercise) : this(
    id = exercise.id,
    name = exercise.name,
    description = exercise.description,
    videoPath = exercise.videoPath,
    steps = exercise.steps,
    sets = workoutSessionBlockExercise.sets,
    repsMin = workoutSessionBlockExercise.repsMin,
    repsMax = workoutSessionBlockExercise.repsMax,
    duration = workoutSessionBlockExercise.duration,
  ) {
    // The ids are stored under the session keys, which fromBundle checks first.
    arguments = bundleOf(
      ArgumentKeys.workoutSessionBlockId to workoutSessionBlock.id,
      ArgumentKeys.workoutSessionBlockExerciseId to workoutSessionBlockExercise.id,
    )
  }

  companion object {
    /**
     * Reconstructs a WorkoutExercise from navigation arguments, looking first in the
     * workout session blocks and then in the program and yoga block days.
     */
    fun fromBundle(bundle: Bundle): WorkoutExercise {
      val screenContext = ScreenContext.getInstance()

      // Session ids are tried first, so a bundle holding both kinds of key resolves to the session
      // block exercise. Any failed lookup falls through to the program and yoga checks below
      // instead of returning.
      if (bundle.containsKey(ArgumentKeys.workoutSessionBlockExerciseId)) {
        // Only the exercise id key is checked. If the block id is absent, getInt returns 0, which
        // is then passed to the lookup.
        val workoutSessionBlockId = bundle.getInt(ArgumentKeys.workoutSessionBlockId)
        val workoutSessionBlockExerciseId = bundle.getInt(ArgumentKeys.workoutSessionBlockExerciseId)
        val workoutSessionBlock = screenContext.content.findWorkoutSessionBlock(workoutSessionBlockId)
        if (workoutSessionBlock != null) {
          // The block is located first, and the exercise is matched by id only within that block's
          // exercises. This way two blocks that share an exercise id cannot be confused.
          val workoutSessionBlockExercise = workoutSessionBlock.exercises.find { it.id == workoutSessionBlockExerciseId }
          if (workoutSessionBlockExercise != null) {
            val exercise = screenContext.content.findExercise(workoutSessionBlockExercise.exerciseId)
            if (exercise != null) {
              return WorkoutExercise(workoutSessionBlock, workoutSessionBlockExercise, exercise)
            }
          }
        }
      }

      if (bundle.containsKey(ArgumentKeys.programBlockDayExerciseId)) {
        val programBlockDayId = bundle.getInt(ArgumentKeys.programBlockDayId)
        val programBlockDayExerciseId = bundle.getInt(ArgumentKeys.programBlockDayExerciseId)

        // Only the third element of the returned result is used, as the day itself. The other
        // elements are ignored here.
        val programBlockDay = screenContext.content.findProgramBlockDay(programBlockDayId)?.third
        if (programBlockDay != null) {
          val programBlockDayExercise = programBlockDay.exercises.find { it.id == programBlockDayExerciseId }
          if (programBlockDayExercise != null) {
            val exercise = screenContext.content.findExercise(programBlockDayExercise.exerciseId)
            if (exercise != null) {
              return WorkoutExercise(programBlockDay, programBlockDayExercise, exercise)
            }
          }
        }

        // The same day ids are then tried against the beginner, intermediate and advanced yoga
        // content, in that order. The first day with a matching exercise and a known base exercise
        // wins, so an id that exists in several collections resolves to the earliest one.
        val programBlockDay2 = screenContext.content.findYogaBeginnerBlockDay(programBlockDayId)?.third
        if (programBlockDay2 != null) {
          val programBlockDayExercise = programBlockDay2.exercises.find { it.id == programBlockDayExerciseId }
          if (programBlockDayExercise != null) {
            val exercise = screenContext.content.findExercise(programBlockDayExercise.exerciseId)
            if (exercise != null) {
              return WorkoutExercise(programBlockDay2, programBlockDayExercise, exercise)
            }
          }
        }

        val programBlockDay3 = screenContext.content.findYogaIntermediateBlockDay(programBlockDayId)?.third
        if (programBlockDay3 != null) {
          val programBlockDayExercise = programBlockDay3.exercises.find { it.id == programBlockDayExerciseId }
          if (programBlockDayExercise != null) {
            val exercise = screenContext.content.findExercise(programBlockDayExercise.exerciseId)
            if (exercise != null) {
              return WorkoutExercise(programBlockDay3, programBlockDayExercise, exercise)
            }
          }
        }

        val programBlockDay4 = screenContext.content.findYogaAdvancedBlockDay(programBlockDayId)?.third
        if (programBlockDay4 != null) {
          val programBlockDayExercise = programBlockDay4.exercises.find { it.id == programBlockDayExerciseId }
          if (programBlockDayExercise != null) {
            val exercise = screenContext.content.findExercise(programBlockDayExercise.exerciseId)
            if (exercise != null) {
              return WorkoutExercise(programBlockDay4, programBlockDayExercise, exercise)
            }
          }
        }
      }

      // Return a default, empty WorkoutExercise if no matching context is found.
      return WorkoutExercise()
    }
  }

}
