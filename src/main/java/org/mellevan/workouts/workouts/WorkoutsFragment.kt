/*
 * Builds the workouts screen: a featured challenge or, failing that, the active workout block,
 * then a list of programs and a list of workouts, both narrowed by the current category filter.
 * onViewCreated connects the navigation bar and back handling, then calls populate. populate
 * rebuilds every section from content and session each time it runs, creating new adapters. The
 * right menu opens a dialog whose choice is stored through setFilter, which repopulates the
 * screen. Program taps navigate through openProgram, and a tap on the featured session starts
 * WorkoutActivity.
 */
package org.mellevan.workouts.workouts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.mellevan.R
import org.mellevan.referrals.getEndDate
import org.mellevan.model.Program
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.util.DateHelper
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.ScreenContext
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.workouts.WorkoutActivity
import org.mellevan.workouts.view.FeaturedChallengeView

class WorkoutsFragment : BaseFragment(), NavigationBar.NavigationListener, ProgramFragment2.ProgramsAdapterListener {
    /**
     * Current category filter, starting at All; every populate pass reads it for the programs
     * list, the workouts list and the navigation bar text.
     */
    private var filter: WorkoutFilter = WorkoutFilter.All

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workouts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<NavigationBar>(R.id.navigationBar).listener = this

        // Back press finishes the hosting activity instead of popping navigation; the callback is
        // tied to viewLifecycleOwner, so it is removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        })

        populate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * category is compared with the category of programs and workouts; All never reaches that
     * comparison because the filter checks short-circuit on All first.
     */
    enum class WorkoutFilter(titleResourceId: Int, val category: String) : ScreenContext {
        All(R.string.filter, ""),
        GymBased(R.string.filter_gym, "Gym"),
        HomeBased(R.string.filter_home, "Home"),
        YogaBased(R.string.filter_yoga, "Yoga");

        /**
         * Resolved once, when the enum constants are first created, so the text stays in whatever
         * language was active at that moment.
         */
        val title = session.context.resources.getString(titleResourceId)
    }

    private fun populate() {
        requireView().findViewById<NavigationBar>(R.id.navigationBar).setRightMenuText(filter.title)

        //
        // Featured Challenge
        //

        val challenges = content.challenges
        val screenContext = ScreenContext.factory.get()
        // Only the first challenge in list order whose end date has not passed is considered;
        // membership means its id is in favoriteProgramIds. If that challenge is a favourite but
        // promoteMember is false or null, the result is null, and later challenges are not tried.
        val challenge = challenges
            .firstOrNull { Date() <= it.getEndDate() }
            ?.takeIf {
                (if (screenContext.session.profile.favoriteProgramIds.contains(it.id))
                    it.promoteMember
                else
                    it.promoteNonMember) == true
            }

        requireView()
            .findViewById<FeaturedChallengeView>(R.id.featuredChallengeView)
            .also { featuredChallengeView ->
                featuredChallengeView.visibility = if (challenge != null) View.VISIBLE else View.GONE
                // bind is called even when challenge is null, with the view hidden.
                featuredChallengeView.bind(challenge, session.profile)
            }

        //
        // Featured Session
        //

        requireView()
            .findViewById<ConstraintLayout>(R.id.featuredSessionContainer)
            .also { featuredSessionContainer ->
                featuredSessionContainer.visibility = if (challenge == null) View.VISIBLE else View.GONE

                // If there is no active block, the title, image and click listener are left
                // untouched, so the container can show with layout defaults and no tap action.
                content.activeWorkoutBlock
                    ?.also { block ->
                        requireView().findViewById<TextView>(R.id.title).text = block.name

                        DateHelper.setSecureImage(imageView = requireView().findViewById(R.id.image), uri = DateHelper.workoutBlockImage(block = block))
                        featuredSessionContainer.setOnClickListener { openSession(block = block) }
                    }
            }

        //
        // Programs
        //

        run {
            val programsRecyclerView = requireView().findViewById<RecyclerView>(R.id.programsRecyclerView)
            val programFragment2 = ProgramFragment2(listener = this)

            val programs = ArrayList<Program>()

            // Featured Challenges
            programs.addAll(
                challenges
                    .filter { it.publicProgram == true && session.profile.favoriteProgramIds.contains(it.id) }
                    .mapNotNull {
                        // Challenges whose program cannot be found are dropped by mapNotNull.
                        content.getProgram(it.program)
                    })

            // Programs
            programs.addAll(session.content.programs.filter { it.isChallenge == false })

            // Filter programs
            programs
                .filter {
                    // All passes everything. Otherwise an item passes if its category equals the
                    // filter's, or if its category is none of Home, Gym or Yoga. With the Gym
                    // filter, a "Home" program is hidden, but a program with an empty or unknown
                    // category still shows.
                    filter == WorkoutFilter.All ||
                            it.category == filter.category ||
                            (it.category != WorkoutFilter.HomeBased.category &&
                                    it.category != WorkoutFilter.GymBased.category &&
                                    it.category != WorkoutFilter.YogaBased.category)
                }
                .also {
                    // sortedBy is stable, so the last sort has the highest priority: the selected
                    // program comes first, then challenges, then everything else by position.
                    programFragment2.setPrograms(
                        it
                            .sortedBy { it.position }
                            .sortedBy { it.isChallenge != true }
                            .sortedBy { it.id != programFragment2.session.profile.selectedProgramId })
                }

            programsRecyclerView.adapter = programFragment2
        }

        //
        // Workouts
        //

        run {
            val sessionCategoriesRecyclerView = requireView().findViewById<RecyclerView>(R.id.sessionCategoriesRecyclerView)
            val workoutAdapter = WorkoutAdapter(requireContext())
            // The same category rule as the programs list, applied to workouts.
            workoutAdapter.setWorkouts(session.content.workouts
                .filter { filter == WorkoutFilter.All ||
                        it.category == filter.category ||
                        (it.category != WorkoutFilter.HomeBased.category &&
                                it.category != WorkoutFilter.GymBased.category &&
                                it.category != WorkoutFilter.YogaBased.category) })
            sessionCategoriesRecyclerView.adapter = workoutAdapter
        }
    }


    //
    // NavigationBar.NavigationListener overrides
    //

    override fun onLeftMenuClick() {}
    override fun onCloseMenuClick() {}
    override fun onBackClick() {}

    override fun onRightMenuClick() {
        val title = requireContext().getString(R.string.what_kind_of_workouts)
        val cancel = resources.getString(R.string.cancel)
        // The order of these items fixes the indices handled below. Index 0, or any unexpected
        // index, falls back to All.
        val items = arrayOf(
            resources.getString(R.string.filter_all),
            resources.getString(R.string.filter_gym_based),
            resources.getString(R.string.filter_home_based),
            resources.getString(R.string.filter_yoga_based))

        val builder = TammyFitDialogFragment.Builder(fragment = this)
        builder.setTitle(title = title)
        builder.setItems(items) { _, which ->
            setFilter(
                when (which) {
                    1 -> WorkoutFilter.GymBased
                    2 -> WorkoutFilter.HomeBased
                    3 -> WorkoutFilter.YogaBased
                    else -> WorkoutFilter.All
                })
            // setFilter has already repopulated the screen before this runs.
            refresh()
        }
        builder.setNegativeButton(cancel, null)
        TammyFitDialogFragment(builder).showFromActivity()
    }

    //
    // ProgramFragment2.ProgramsAdapterListener
    //

    override fun openProgram(id: Int) {
        // The generated navigation action carries the program id as its argument.
        val action = WorkoutsFragmentDirections.actionWorkoutsFragmentToProgramFragment(id)
        findNavController().navigate(action)
    }

    //
    // Data binding
    //

    private fun setFilter(workoutFilter: WorkoutFilter) {
        filter = workoutFilter
        populate()
    }

    private fun openSession(block: WorkoutSessionBlock) {
        val context = requireContext()
        val intent = Intent(context, WorkoutActivity::class.java)
        intent.putExtra("blockId", block.id)
        // The header is looked up by block id and may be null if no workout matches.
        intent.putExtra("header", content.findWorkout(block.id)?.name)
        intent.putExtra("category", content.activeWorkoutName)
        context.startActivity(intent)
    }

    private fun refresh() { populate() }
}
