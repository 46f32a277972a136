/*
 * Shows one workout exercise: its name, description, numbered steps, sets with reps or a timed
 * duration, a streamed video, and a weight the user can pick. newInstance packs the arguments,
 * onCreate unpacks them, onViewCreated binds them to views and asks the database for a stored
 * weight. The video's resume point (startWindow, startPosition) is reset in onCreate, restored
 * from saved state, handed to prepareStream in each onResume, captured in onSaveInstanceState and
 * cleared by a ResetEvent. Yoga exercises hide weights and reps, autoplay, and receive the
 * fullscreen callbacks that swap layout, system bars and orientation.
 */
package org.mellevan.workouts.workouts

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.google.android.exoplayer2.C
import kotlinx.android.synthetic.main.fragment_exercise.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mellevan.R
import org.mellevan.database.TammyDatabase
import org.mellevan.model.Program
import org.mellevan.referrals.applyTopRoundCorners
import org.mellevan.referrals.stripHtml
import org.mellevan.view.BaseFragment
import org.mellevan.view.StreamVideoView
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.WeightPicker
import org.mellevan.workouts.view.AddWeightsView

class ExerciseFragment : BaseFragment(), AddWeightsView.OnAddClickListener, StreamVideoView.PlaybackListener {
    /**
     * Posted on the default EventBus on every fullscreen change, carrying the new mode.
     */
    class FullscreenEvent(val fullscreen: Boolean)

    /**
     * Assigned in onViewCreated just before getWeight uses it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: TammyDatabase.WorkoutWeightViewModel

    private var program: Program? = null
    /**
     * Holds an empty exercise unless onCreate finds the nested "bundle" argument.
     */
    internal var exercise = WorkoutExercise()
    /**
     * Second source for isYoga when the program is null or not a yoga program.
     */
    private var category = ""

    /**
     * Together with startPosition, the point the player resumes from; both hold the ExoPlayer
     * unset sentinels until saved state or onSaveInstanceState supplies real values.
     */
    private var startWindow: Int = 0
    private var startPosition: Long = 0

    /**
     * Seeds the weight picker and is replaced through applySelectedWeight.
     */
    var selectedWeightIndex = 0

    companion object {

        /**
         * The exercise is nested under "bundle", which onCreate needs before it loads anything. A
         * null category is stored as null, and onCreate's getString with a default turns it into
         * "".
         */
        fun newInstance(exercise: WorkoutExercise, programId: Int, category: String?): ExerciseFragment {
            val fragment = ExerciseFragment()
            val args = Bundle()
            args.putInt("programId", programId)
            args.putString("category", category)
            args.putBundle("bundle", exercise.arguments)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d("updateStartPosition", "onActivityCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var exerciseBundle: Bundle? = null
        arguments?.let { args ->
            exerciseBundle = args.getBundle("bundle")
        }
        // Program, exercise and category load only when the nested bundle exists; otherwise the
        // defaults stay.
        if (exerciseBundle != null) {
            // With no "programId" key, -1 is passed to content.getProgram; a null program is
            // handled by isYoga.
            program = arguments?.getInt("programId", -1)?.let { content.getProgram(it) }
            exercise = WorkoutExercise.fromBundle(exerciseBundle!!)
            category = arguments?.getString("category", "").toString()
            startWindow = C.INDEX_UNSET
            startPosition = C.TIME_UNSET
        }
        // Saved values override the unset sentinels after recreation; a missing key keeps the
        // current value.
        savedInstanceState?.let {
            startWindow = it.getInt("startWindow", startWindow)
            startPosition = it.getLong("startPosition", startPosition)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_exercise, container, false)
    }

    override fun onDestroy() {
        // Registration happens only in onStart, so it is checked before unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        Log.d("updateStartPosition", "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        Log.d("updateStartPosition", "onPause")
        // The timer is reset, not just paused, so coming back starts it from zero.
        exerciseVideo?.pause()
        timer?.reset()
    }

    override fun onResume() {
        super.onResume()
        Log.d("updateStartPosition", "onResume")
        // Only yoga autoplays and sets this fragment as the playback listener, so onStateChanged
        // is wired from here only for yoga.
        if (isYoga()) {
            exerciseVideo.apply {
                isAutoPlay = true
                listener = this@ExerciseFragment
            }
            addWeightsView.visibility = View.GONE
            repsView.visibility = View.GONE
        } else {
            addWeightsView.visibility = View.VISIBLE
            exerciseVideo.isAutoPlay = false
        }
        Log.d("updateStartPosition", "onResume $startWindow $startPosition")
        // onStop releases the player, so every resume has to prepare the stream again from the
        // stored position.
        exerciseVideo.prepareStream(exercise.videoPath, startWindow, startPosition)
        exerciseVideo?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // updateStartPosition must run before the getters so they report the current playback
        // point; without a view both values fall back to 0.
        exerciseVideo?.updateStartPosition()
        startPosition = exerciseVideo?.getStartPosition() ?: 0
        startWindow = exerciseVideo?.getStartWindow() ?: 0
        Log.d("updateStartPosition", "startPosition $startPosition startWindow $startWindow")
        outState.putInt("startWindow", startWindow)
        outState.putLong("startPosition", startPosition)
    }

    override fun onStart() {
        super.onStart()
        Log.d("updateStartPosition", "onStart")
        // EventBus throws if a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        exerciseVideo?.pausePlayback()
    }

    override fun onStop() {
        super.onStop()
        Log.d("updateStartPosition", "onStop")
        exerciseVideo?.release()
    }

    /**
     * Clears the resume point so the next prepareStream starts from the unset position, and
     * releases the player; delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoReset(event: WorkoutFragment.ResetEvent?) {
        event?.let {
            startWindow = C.INDEX_UNSET
            startPosition = C.TIME_UNSET
            exerciseVideo?.releasePlayer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cardView.applyTopRoundCorners()
        database = TammyDatabase.WorkoutWeightViewModel.getViewModel(requireActivity())
        exerciseVideo.applyTopRoundCorners()
        // Steps are set once here; the adapter's setter refreshes the list.
        exerciseStepsRecyclerView.adapter = ExerciseStepAdapter(view.context).apply {
            steps = exercise.steps
        }
        exerciseName.text = exercise.name
        targetsTextView.apply {
            text = stripHtml(exercise.description)
            // Visibility tests the raw description, so text that is only HTML tags still shows an
            // empty view.
            visibility = if (exercise.description.isEmpty()) View.GONE else View.VISIBLE
        }
        if (!isYoga()) {
            repsView?.let {
                it.findViewById<TextView>(R.id.sets).text = it.resources.getString(R.string.x_sets, exercise.sets)
                it.findViewById<TextView>(R.id.reps).apply {
                    // Duration picks the unit: 45 shows x_seconds with 45, while 150 shows
                    // x_minutes with 2 because integer division drops 30 s. The timer target is
                    // then 150 × 1000 = 150000 ms as a Long.
                    exercise.duration?.let { duration ->
                        val durationInSeconds = duration.toInt()
                        text = if (durationInSeconds < 60) resources.getString(R.string.x_seconds, durationInSeconds) else resources.getString(R.string.x_minutes, durationInSeconds / 60)
                        timer.visibility = View.VISIBLE
                        timer.targetTime = durationInSeconds * 1000.toLong()
                    }
                    // When reps are present they overwrite the duration text, but the timer stays
                    // visible; with repsMax too, 8 and 12 give the range string.
                    exercise.repsMin?.let { repsMin ->
                        text = resources.getString(R.string.x_reps, repsMin)
                        exercise.repsMax?.let { repsMax -> text = resources.getString(R.string.x_y_reps, repsMin, repsMax) }
                    }
                }
            }
        } else {
            repsView.visibility = View.GONE
        }
        addWeightsView.listener = this
        // The stored weight for this exercise id comes back through a closure that holds this
        // fragment.
        database.getWeight(exercise.id, ExerciseFragmentQueryWeightClosure(this))
    }

    override fun onAddClicked(view: AddWeightsView) {
        // The picker uses the profile's units and starts at the current index as a Double.
        val picker = WeightPicker(requireContext(), session.profile.units)
        picker.weightValue = selectedWeightIndex.toDouble()
        TammyFitDialogFragment.presentWithView(this, picker, ExerciseFragmentPromptEditWeightClosure(this, picker))
    }

    /**
     * Stores the index and shows it in the weights view.
     */
    internal fun applySelectedWeight(weightIndex: Int) {
        selectedWeightIndex = weightIndex
        addWeightsView.setWeight(selectedWeightIndex)
    }

    /**
     * True if the program's category or the argument category equals "Yoga" exactly
     * (case-sensitive).
     */
    private fun isYoga(): Boolean {
        program?.let {
            if (it.category == "Yoga") {
                return true
            }
        }
        if (category == "Yoga") {
            return true
        }
        return false
    }

    // region PlaybackListener
    override fun onStateChanged(fullscreen: Boolean) {
        val activity: Activity = requireActivity()
        val window: Window = activity.window
        val decorView: View = window.decorView
        // Entering fullscreen hides the scroll content and reps, removes card margins, sets
        // immersive flags, forces landscape and lets the video fill its parent.
        if (fullscreen) {
            exerciseNestedView.visibility = View.GONE
            repsView.visibility = View.GONE
            val layoutParams: ViewGroup.MarginLayoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            cardView.layoutParams = layoutParams
            EventBus.getDefault().post(FullscreenEvent(fullscreen))
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            val videoLayoutParams = exerciseVideo.layoutParams
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            exerciseVideo.layoutParams = videoLayoutParams
        } else {
            ((cardView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Margins are raw pixels, not density-scaled.
                setMargins(41, 51, 41, 0)
                cardView.layoutParams = this
            })
            exerciseNestedView.visibility = View.VISIBLE
            EventBus.getDefault().post(FullscreenEvent(fullscreen))
            // The layout flags stay so content still lays out behind the bars, while dropping the
            // hide flags brings the bars back.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val videoLayoutParams = exerciseVideo.layoutParams
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // A fixed 330 dp converted to pixels; at density 2.0 this gives 660 px.
            videoLayoutParams.height = (330 * requireActivity().applicationContext.resources.displayMetrics.density).toInt()
            exerciseVideo.layoutParams = videoLayoutParams
        }
    }
    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
