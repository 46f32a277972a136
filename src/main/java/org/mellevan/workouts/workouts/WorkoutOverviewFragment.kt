package org.mellevan.workouts.workouts

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.referrals.applyTopRoundCorners
import org.mellevan.util.setSecureImage
import org.mellevan.view.BaseFragment
import org.mellevan.view.TammyFitImageView

/**
 * Displays a detailed overview of a program workout or yoga flow.
 *
 * This fragment is responsible for presenting the high-level information about a
 * workout to the user before they begin, such as the list of exercises, time
 * estimate, and any summary notes.
 *
 * New instances are created through `newInstance`, which passes the
 * `WorkoutDetails` data in the fragment's arguments bundle.
 */
class WorkoutOverviewFragment : BaseFragment() {

  private var workout: WorkoutDetails = WorkoutDetails()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // If there are no arguments, the default WorkoutDetails is kept, so the view binds default
    // values instead of failing.
    arguments?.let {
      workout = WorkoutDetails.fromBundle(it)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_workout_overview, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // requireView() is non-null here because onViewCreated runs after onCreateView has returned
    // the inflated layout.
    val cardView = requireView().findViewById<ConstraintLayout>(R.id.cardView)
    cardView.applyTopRoundCorners()

    val workoutImageView = requireView().findViewById<TammyFitImageView>(R.id.blockImage)
    workoutImageView.setSecureImage(workout.image)

    val timeTextView = requireView().findViewById<TextView>(R.id.timeTextView)
    // The time estimate is formatted into the x_minutes string resource.
    timeTextView.text = resources.getString(
      R.string.x_minutes,
      workout.timeEstimate,
    )

    val exerciseListRecyclerView = requireView().findViewById<RecyclerView>(R.id.exerciseListRecyclerView)
    val adapter = ExerciseListAdapter(view.context)
    adapter.exercises = workout.exercises
    exerciseListRecyclerView.adapter = adapter

    val infoLayout = requireView().findViewById<LinearLayout>(R.id.infoLayout)
    // Both null and empty summaries hide the info section. The text is still assigned below, so
    // the TextView is never left with stale content.
    infoLayout.visibility = if (workout.summary.isNullOrEmpty()) {
      View.GONE
    } else {
      View.VISIBLE
    }

    val infoTextView = requireView().findViewById<TextView>(R.id.infoTextView)
    infoTextView.text = workout.summary

    Log.d("NEW_YOGA", workout.toString())
  }

  companion object {
    /**
     * Creates a new instance of the WorkoutOverview fragment.
     *
     * @param workoutDetails The `WorkoutDetails` object containing all the data
     * needed to populate the view. Its bundle becomes the fragment's arguments.
     * @return A new instance of WorkoutOverviewFragment.
     */
    fun newInstance(workoutDetails: WorkoutDetails): WorkoutOverviewFragment {
      return WorkoutOverviewFragment().apply {
        // The details bundle is used directly as the arguments. onCreate reads it back through
        // WorkoutDetails.fromBundle, so both must agree on the keys.
        arguments = workoutDetails.bundle
      }
    }
  }

}
