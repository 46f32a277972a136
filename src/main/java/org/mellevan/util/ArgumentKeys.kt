/*
 * Supplies fixed string keys as properties on the companion object, each returning a literal that
 * matches its own property name. @JvmStatic exposes them as static getters, so Java and Kotlin
 * callers read the same key.
 */
package org.mellevan.util

class ArgumentKeys {

    companion object {
        @JvmStatic val foodplanId: String get() = "foodplanId"
        @JvmStatic val foodplanName: String get() = "foodplanName"
        @JvmStatic val recipeName: String get() = "recipeName"
        @JvmStatic val date: String get() = "date"
        @JvmStatic val difficultyLevel: String get() = "difficultyLevel"

        @JvmStatic val programId: String get() = "programId"
        @JvmStatic val programBlockDayId: String get() = "programBlockDayId"
        @JvmStatic val workoutSessionBlockId: String get() = "workoutSessionBlockId"
        @JvmStatic val programBlockDayExerciseId: String get() = "programBlockDayExerciseId"
        @JvmStatic val workoutSessionBlockExerciseId: String get() = "workoutSessionBlockExerciseId"
    }
}
