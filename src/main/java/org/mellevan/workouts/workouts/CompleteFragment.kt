/*
 * Shows the screen after a workout and posts the workout's event when the user confirms it.
 * onCreate restores the WorkoutDetails from the fragment arguments. The first button tap shows a
 * random congratulation, plays the tick animation once and sends workout.event through
 * api.addEvent2, with this fragment as the listener. The UI changes before the result arrives.
 * onError puts back the pre-confirmation text and button, while onEmpty records analytics. The
 * companion's static helpers let the external click listeners call back into this fragment.
 */
package org.mellevan.workouts.workouts

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import java.util.Random
import org.mellevan.R
import org.mellevan.core.Analytics
import org.mellevan.core.Api
import org.mellevan.model.Event
import org.mellevan.referrals.ReferralsActivity
import org.mellevan.referrals.getAnalytics
import org.mellevan.view.BaseFragment

class CompleteFragment : BaseFragment(), Api.ApiListener {

    /**
     * Stays an empty WorkoutDetails unless arguments were set, so newInstance is the way to supply
     * the real workout.
     */
    private var workout: WorkoutDetails = WorkoutDetails()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            workout = WorkoutDetails.fromBundle(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_complete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This listener applies only until the first tap. showCongratulations and onError then
        // replace it with the external listener objects.
        requireView().findViewById<Button>(R.id.completeButton).setOnClickListener {
            showCongratulations()
        }
    }

    private fun showCongratulations() {
        requireView().findViewById<Button>(R.id.completeButton).apply {
            // Swapping the listener here means further taps do not call showCongratulations again
            // and re-post the event.
            setOnClickListener(WorkoutsFirstClickListener(this@CompleteFragment))
            text = resources.getString(R.string.return_to_workouts)
        }

        val congratulationView = requireView().findViewById<TextView>(R.id.congratulationTextView)
        val congratulations = arrayListOf(
            resources.getString(R.string.congratulations_one),
            resources.getString(R.string.congratulations_two),
            resources.getString(R.string.congratulations_three),
            resources.getString(R.string.congratulations_four)
        )
        // nextInt(4) returns 0 to 3, so each of the four messages is equally likely.
        congratulations[Random().nextInt(congratulations.size)].let {
            congratulationView.text = it
        }

        val tickView = requireView().findViewById<ImageView>(R.id.tickImageView)
        // The safe cast gives null when the background is not an AnimationDrawable, and the
        // animation steps are then skipped.
        val animation: AnimationDrawable? = tickView.background as? AnimationDrawable
        animation?.apply {
            // Set to one-shot so the tick plays once and stays on its last frame instead of
            // looping.
            isOneShot = true
            start()
        }

        // The post happens after the success UI is already shown. Only a failure changes the
        // screen again, through onError.
        api.addEvent2(workout.event, this)
    }

    override fun onSuccess(events: List<Event>) {
        // Ignore
    }

    /**
     * Undoes the success state from showCongratulations, so a WorkoutsSecondClickListener tap can
     * run it again.
     */
    override fun onError(throwable: Throwable) {
        // Set text views to error cases
        val congratulationView = requireView().findViewById<TextView>(R.id.congratulationTextView)
        congratulationView.text = resources.getString(R.string.youre_done)

        val completeButton = requireView().findViewById<Button>(R.id.completeButton)
        completeButton.text = resources.getString(R.string.mark_workout_complete)
        requireView().findViewById<Button>(R.id.completeButton)
            .setOnClickListener(WorkoutsSecondClickListener(this))

        val tickView = requireView().findViewById<ImageView>(R.id.tickImageView)
        val tickAnimation: AnimationDrawable? = tickView.background as? AnimationDrawable
        tickAnimation?.apply {
            stop()
            setVisible(true, true)
        }

        handleError(throwable)
    }

    override fun onEmpty() {
        val event = workout.event
        // Analytics are tracked only when the event type has an analytics value; a null value
        // records nothing.
        event.eventType.analytics?.let {
            event.getAnalytics().trackEvent(
                Analytics.Category.Event, it,
                event.toMap()
            )
        }
    }

    override fun onComplete() {
        // Ignore
    }

    companion object Factory {
        /**
         * The workout travels as the arguments bundle, which onCreate reads back with
         * WorkoutDetails.fromBundle.
         */
        fun newInstance(workout: WorkoutDetails) = CompleteFragment().apply {
            arguments = workout.bundle
        }

        /**
         * The retry after a failed post (WorkoutsSecondClickListener).
         */
        @JvmStatic
        fun showCongratulations(fragment: CompleteFragment) = fragment.showCongratulations()

        @JvmStatic
        fun openReferralsAndFinish(fragment: CompleteFragment) {
            // The activity finish is requested first, and then the referrals prompt is shown with
            // the fragment's context and false.
            fragment.requireActivity().finish()
            ReferralsActivity.showReferralsPromptIfNeeded(fragment.requireContext(), false)
        }
    }
}
