/*
 * Shows a workout as a swipeable pager. onViewCreated reads ids from the launching activity's
 * intent, looks up the matching content, wraps it in WorkoutDetails and hands it to
 * WorkoutPagerAdapter. Each page change posts a ProgressRefreshEvent on EventBus and redraws the
 * progress bar from the current page index. The fragment also receives
 * ExerciseFragment.FullscreenEvent over EventBus, which hides or restores the surrounding views
 * and locks or unlocks swiping. Back presses step the pager back one page, and on the first page
 * they finish the activity.
 */
package org.mellevan.workouts.workouts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.viewpager.widget.ViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mellevan.R
import org.mellevan.referrals.getContent
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.model.ProgramBlockYogaAdvanced
import org.mellevan.model.ProgramBlockYogaBeginner
import org.mellevan.model.ProgramBlockYogaIntermediate
import org.mellevan.model.Workout
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.view.BaseFragment
import org.mellevan.view.CustomViewPager
import org.mellevan.view.ProgressBarView

class WorkoutFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    /**
     * Starts as an empty WorkoutDetails, so the title, adapter and progress code still have a
     * value when no lookup below matches. Each later match replaces it.
     */
    private var workoutContent: WorkoutDetails = WorkoutDetails()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_workout, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        val intent: Intent = activity.getIntent()
        val header: String? = intent.getStringExtra("header")
        // When an extra is absent, -1 is used. The lookups below are still called with that value.
        val wellnessBlockId: Int = intent.getIntExtra("blockId", -1)
        val programBlockDayId: Int = intent.getIntExtra("dayId", -1)
        val programId: Int = intent.getIntExtra("programId", -1)
        val programName: String? = intent.getStringExtra("category")

        //START WORKOUT SESSIONS
        val workout: Pair<Workout, WorkoutSessionBlock>? =
            getContent().findWorkoutAndBlock(wellnessBlockId)
        // Filled only when the block id matches a workout session. A later program-day match
        // overwrites it.
        workout?.let{
            val foundWorkout: Workout = it.first
            val block: WorkoutSessionBlock = it.second
            workoutContent = WorkoutDetails(foundWorkout, block)
        }

        //START GENERIC PROGRAM BLOCK
        val response: Triple<Program, ProgramBlock, ProgramBlockDay>? = getContent().findProgramBlockDay(programBlockDayId)
        // All four day lookups take the same dayId and run in this order, so the last non-null
        // result wins. Yoga advanced overrides intermediate, intermediate overrides beginner, and
        // beginner overrides the generic program day and any workout session match.
        response?.let {
            val program: Program = it.first
            val block: ProgramBlock = it.second
            val blockDay: ProgramBlockDay = it.third
            workoutContent = WorkoutDetails(
                program,
                block,
                blockDay
            )
        }

        //START YOGA BEGINNER IN PROGRAM BLOCKS
        val yogaBeginnerResponse: Triple<Program, ProgramBlockYogaBeginner, ProgramBlockDay>? =
            getContent().findYogaBeginnerDay(programBlockDayId)
        yogaBeginnerResponse?.let {
            val program: Program = it.first
            val block: ProgramBlockYogaBeginner = it.second
            val blockDay: ProgramBlockDay = it.third
            workoutContent = WorkoutDetails(
                program,
                block,
                blockDay
            )
        }

        //START YOGA INTERMEDIATE IN PROGRAM BLOCKS
        val yogaIntermediateResponse: Triple<Program, ProgramBlockYogaIntermediate, ProgramBlockDay>? =
            getContent().findYogaIntermediateDay(programBlockDayId)
        yogaIntermediateResponse?.let {
            val program: Program = it.first
            val block: ProgramBlockYogaIntermediate = it.second
            val blockDay: ProgramBlockDay = it.third
            workoutContent = WorkoutDetails(
                program,
                block,
                blockDay
            )
        }

        //START YOGA ADVANCED IN PROGRAM BLOCKS
        val yogaAdvancedResponse: Triple<Program, ProgramBlockYogaAdvanced, ProgramBlockDay>? =
            getContent().findYogaAdvancedDay(programBlockDayId)
        yogaAdvancedResponse?.let {
            val program: Program = it.first
            val block: ProgramBlockYogaAdvanced = it.second
            val blockDay: ProgramBlockDay = it.third
            workoutContent = WorkoutDetails(
                program,
                block,
                blockDay
            )
        }

        // The title comes from whichever WorkoutDetails was assigned last. The header text is the
        // raw intent extra and may be null.
        val titleView: TextView = requireView().findViewById(R.id.title)
        titleView.setText(workoutContent.title)

        val headerView: TextView = requireView().findViewById(R.id.header)
        headerView.setText(header)

        val viewPager: CustomViewPager = requireView().findViewById(R.id.viewPager)
        viewPager.addOnPageChangeListener(this)
        // programId and programName are passed through unchanged, so the adapter may receive -1 or
        // null.
        val adapter = WorkoutPagerAdapter(
            childFragmentManager,
            workoutContent,
            programId,
            programName
        )
        viewPager.adapter = adapter
        // The explicit updateProgress call below draws the bar for this first page.
        viewPager.setCurrentItem(0)

        updateProgress()
        // The callback is bound to viewLifecycleOwner, so it is removed along with the view. On
        // page 0 it finishes the activity. On any other page it moves back one page, passing false
        // so the jump is not animated.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (requireView().findViewById<CustomViewPager>(R.id.viewPager).currentItem == 0) {
                        requireActivity().finish()
                    } else {
                        if (requireView().findViewById<CustomViewPager>(R.id.viewPager).currentItem > 0) {
                            requireView().findViewById<CustomViewPager>(R.id.viewPager).setCurrentItem(
                                requireView().findViewById<CustomViewPager>(
                                    R.id.viewPager
                                ).currentItem - 1, false
                            )
                        }
                    }
                }
            })

        val closeButton = view.findViewById<ImageView>(R.id.crossButton)
        closeButton.setOnClickListener {
            requireActivity().finish()
        }
    }

    /**
     * An empty marker posted on every page selection. It carries no data, so subscribers only
     * learn that a refresh is due.
     */
    class ProgressRefreshEvent

    /**
     * What ExerciseFragment subscribes to for releasing its video; nothing posts it.
     */
    class ResetEvent

    /**
     * The event is posted before this fragment redraws its own bar.
     */
    override fun onPageSelected(position: Int) {
        EventBus.getDefault().post(ProgressRefreshEvent())
        updateProgress()
    }

    /**
     * The denominator is the number of exercises plus two extra pages. Position+1 keeps the first
     * page above zero. With 3 exercises, max is 5: position 0 gives 1/5 = 0.2, and position 4
     * gives 5/5 = 1.0.
     */
    private fun updateProgress() {
        val viewPager: CustomViewPager = requireView().findViewById(R.id.viewPager)
        val position: Int = viewPager.currentItem
        val max: Int = workoutContent.exercises.size + 2
        val percentageComplete: Float = (position + 1) / max.toFloat()
        val progressView: ProgressBarView = requireView().findViewById(R.id.progressBar)
        progressView.progress = percentageComplete
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Registration happens here but is undone only in onDestroy, so the fragment stays subscribed
     * while stopped. The isRegistered check keeps a repeated onStart from registering twice, which
     * EventBus rejects.
     */
    override fun onStart() {
        super.onStart()
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unregistering before super.onDestroy stops any further events from reaching this fragment.
     */
    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * MAIN delivers the event on the UI thread so views can be changed directly. A null event is
     * ignored. Fullscreen hides the header, title, progress bar and close button and disables
     * swiping, which keeps the pager on the current page. The other branch reverses each of these
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFullScreenRequest(request: ExerciseFragment.FullscreenEvent?) {
        request?.let { isFullscreen ->
            if (isFullscreen.fullscreen) {
                requireView().findViewById<TextView>(R.id.header).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
                requireView().findViewById<ProgressBarView>(R.id.progressBar).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.crossButton).visibility = View.GONE
                requireView().findViewById<CustomViewPager>(R.id.viewPager).setSwipeEnabled(false)
            } else {
                requireView().findViewById<CustomViewPager>(R.id.viewPager).setSwipeEnabled(true)
                requireView().findViewById<TextView>(R.id.header).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
                requireView().findViewById<ProgressBarView>(R.id.progressBar).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.crossButton).visibility = View.VISIBLE
            }
        }
    }
}
