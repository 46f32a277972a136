package org.mellevan.workouts.workouts

import org.mellevan.R
import org.mellevan.database.WorkoutWeight
import org.mellevan.workouts.view.AddWeightsView

internal class ExerciseFragmentQueryWeightClosure(
    private val fragment: ExerciseFragment,
): (WorkoutWeight?) -> Unit {
    override fun invoke(weight: WorkoutWeight?) {
        // A missing stored weight resets the selection to zero
        fun onWeightLoaded(weight: WorkoutWeight?) {
            if (weight != null) {
                fragment.applySelectedWeight(weight.weight)
                fragment.requireView().findViewById<AddWeightsView>(R.id.addWeightsView).setButtonText("Increase")
            } else {
                fragment.applySelectedWeight(0)
            }
        }

        // the view model answers on its IO thread; the views are set on the main thread
        fragment.requireActivity().runOnUiThread { onWeightLoaded(weight) }
    }
}
