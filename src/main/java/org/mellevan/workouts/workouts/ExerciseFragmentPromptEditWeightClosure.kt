/*
 * Stores the weight shown in the picker for the fragment's current exercise, then makes that value
 * the fragment's selection and shows it in the add-weights view; being a no-argument function
 * value, it can be handed out as a callback.
 */
package org.mellevan.workouts.workouts

import org.mellevan.R
import org.mellevan.database.TammyDatabase
import org.mellevan.database.WorkoutWeight
import org.mellevan.view.WeightPicker
import org.mellevan.workouts.view.AddWeightsView

internal class ExerciseFragmentPromptEditWeightClosure(
    private val fragment: ExerciseFragment,
    private val weightPicker: WeightPicker,
): () -> Unit {
    override fun invoke() {
        fun saveEditedWeight() {
            val model: TammyDatabase.WorkoutWeightViewModel = fragment.database
            val weight = weightPicker.weightValue.toInt()
            val exercise = fragment.exercise

            model.insert(
                WorkoutWeight(
                    exercise.id,
                    weight
                )
            )
            fragment.selectedWeightIndex = weightPicker.weightValue.toInt()
            // requireView throws if the fragment's view has not been created or was already
            // destroyed.
            fragment.requireView().findViewById<AddWeightsView>(R.id.addWeightsView).setWeight(fragment.selectedWeightIndex)
        }

        saveEditedWeight()
    }
}
