/*
 * Shows one program with a three-page tab pager, a start or status button, and a leave option, all
 * driven by the session profile. onViewCreated binds the views, registers a profile observer, and
 * for yoga programs counts visits in the "Yoga" preferences to decide whether to show a hint
 * dialog. Subscribe and leave actions set the busy state and call the Api with this fragment as
 * listener. onUser hands the returned profile to the session, the profile observer re-renders the
 * button, and onComplete clears the busy state.
 */
package org.mellevan.workouts.workouts

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import org.mellevan.R
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getSession
import org.mellevan.core.Api
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.Program
import org.mellevan.model.RecipeId
import org.mellevan.model.CreditsResponse
import org.mellevan.util.DateHelper
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.TammyFitTabLayout

/**
 * Acts as both the navigation bar listener, where only the right menu does anything, and the Api
 * listener, where only onUser, onError and onComplete react.
 */
class ProgramFragment: BaseFragment(), NavigationBar.NavigationListener, Api.ApiListener {

    private val args: ProgramFragmentArgs by navArgs()
    /**
     * Assigned in onViewCreated; the yoga counter and flag helpers throw
     * UninitializedPropertyAccessException if called before that.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Preference key for the Int visit counter of the yoga hint; 5 is the value at which it stops
     * changing.
     */
    private var yogaMessageKey = "YOGA_MESSAGE"
    /**
     * Preference key for a Boolean that the subscribe click sets after showing its yoga notice,
     * and that leaveProgram clears for yoga programs.
     */
    private var lastYogaMessageKey = "LAST_YOGA_MESSAGE"

    //region Program
    private val program get() =
        getContent().getProgram(args.programId) ?: Program()
    //endregion

    //region Subscribe Button
    private fun updateSubscribeButton() {
        requireView().findViewById<NavigationBar>(R.id.navigationBar).setTitle(program.name)
        // Example: profile programId 7 and this program's id 9 give subscribed true and
        // subscribedNormal false, so a regular program hides its button because another one is
        // already followed.
        val subscribed = getSession().profile.programId != null
        val subscribedNormal = getSession().profile.programId == program.id
        val subscribedYoga = getSession().profile.yogaProgramId != null
        val subscribedYogaB = getSession().profile.yogaProgramId == program.id
        Log.d("YOGA", "subscribedYoga $subscribedYogaB ${getSession().profile.yogaProgramId}==${program.id}")
        // Yoga programs are judged only by the yoga fields, so a regular program and a yoga
        // program can be followed at the same time.
        if (program.category == "Yoga") {
            if (subscribedYogaB) {
                // With no recorded start date, the counts are taken from now; my_program is filled
                // with days first, then weeks.
                val start = getSession().profile.yogaProgramStarted ?: Date()
                requireView().findViewById<Button>(R.id.subscribeButton).text = String.format(resources.getString(R.string.my_program), DateHelper.daysSince(start), DateHelper.weeksSince(start))
                // Not clickable because the user already follows this program; the Options right
                // menu offers leaving instead.
                requireView().findViewById<Button>(R.id.subscribeButton).isClickable = false
                requireView().findViewById<Button>(R.id.subscribeButton).visibility = View.VISIBLE
                requireView().findViewById<NavigationBar>(R.id.navigationBar).setRightMenuText(resources.getString(R.string.options))
            } else {
                // Subscribed to another yoga program: the button keeps its current state
                if (!subscribedYoga) {
                    showStartButton()
                }
            }
        }else {
            if (subscribedNormal) {
                val start = getSession().profile.programStarted ?: Date()
                requireView().findViewById<Button>(R.id.subscribeButton).text = String.format(resources.getString(R.string.my_program), DateHelper.daysSince(start), DateHelper.weeksSince(start))
                requireView().findViewById<Button>(R.id.subscribeButton).isClickable = false
                requireView().findViewById<Button>(R.id.subscribeButton).visibility = View.VISIBLE
                requireView().findViewById<NavigationBar>(R.id.navigationBar).setRightMenuText(resources.getString(R.string.options))
            } else {
                if (subscribed) {
                    requireView().findViewById<Button>(R.id.subscribeButton).visibility = View.GONE
                } else {
                    showStartButton()
                }
            }
        }
    }

    /**
     * Removing the right menu text keeps Options, and with it the leave dialog, off for a program
     * the user does not follow.
     */
    private fun showStartButton() {
        requireView().findViewById<Button>(R.id.subscribeButton).text =
            resources.getString(R.string.start_program)
        requireView().findViewById<Button>(R.id.subscribeButton).isClickable = true
        requireView().findViewById<Button>(R.id.subscribeButton).visibility = View.VISIBLE
        requireView().findViewById<NavigationBar>(R.id.navigationBar).setRightMenuText(null)
    }

    //endregion

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_program, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to viewLifecycleOwner; the explicit call at the end of this method renders the
        // initial state.
        getSession().observeProfile(viewLifecycleOwner) { updateSubscribeButton() }

        val sharedPref = requireActivity().getSharedPreferences("Yoga", Context.MODE_PRIVATE)
        preferences = sharedPref

        requireView().findViewById<Button>(R.id.subscribeButton).setOnClickListener {
            // If any yoga program is already followed and the notice flag is false, the click only
            // shows the notice, disables the button and sets the flag; otherwise it subscribes.
            if (program.category == getString(R.string.yoga_check)) {
                if (getSession().profile.yogaProgramId != null && !isLastYogaMessageShown()) {
                    showMessage(null, getString(R.string.yoga_workout_message))
                    requireView().findViewById<Button>(R.id.subscribeButton).isClickable = false
                    setLastYogaMessageShown(true)
                }else {
                    setBusy(true)
                    // The yoga subscribe reports to a StartProgramCallback that wraps this
                    // fragment, not to the fragment directly.
                    api.subscribeYogaProgram2(program.id, StartProgramCallback(this))
                }
            }else{
                setBusy(true)
                // The regular subscribe reports straight to this fragment; onComplete clears the
                // busy state set just above.
                api.subscribeProgram2(program.id, this)
            }
        }
        // Yoga programs page through YogaBlocksFragment per difficulty and get explicit tab
        // titles. Other programs use the three workouts fragments of YogaPagerAdapter, and no tab
        // titles are set here.
        if (program.category == getString(R.string.yoga_check)) {
            requireView().findViewById<TammyFitTabLayout>(R.id.tabLayout).setTabOneText("Beginner")
            requireView().findViewById<TammyFitTabLayout>(R.id.tabLayout).setTabTwoText("Intermediate")
            requireView().findViewById<TammyFitTabLayout>(R.id.tabLayout).setTabThreeText("Advanced")
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = DifficultyPagerAdapter(childFragmentManager, program)
        } else {
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = YogaPagerAdapter(childFragmentManager, program)
        }
        requireView().findViewById<TammyFitTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById(R.id.viewPager))
        requireView().findViewById<NavigationBar>(R.id.navigationBar).listener = this
        // Back navigates up through the nav controller; the callback is registered with
        // viewLifecycleOwner, so it is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@ProgramFragment).navigateUp()
            }
        })
        // The yoga hint is shown at most four times, or until the user hides it
        if (program.category == "Yoga") {
            // Trace: visits raise the count 0→1→2→3→4 and show the dialog each time. The fifth
            // visit raises it to 5 and skips the dialog, after which it stays 5. "Don't show
            // again" jumps straight to 5.
            if (getYogaMessageCount() != 5) {
                setYogaMessageCount(getYogaMessageCount() + 1)
            }
            if (getYogaMessageCount() <= 4) {
                // The callable runs on an io thread and only passes the dialog building to
                // DateHelper.runOnUiThread with the context.
                Completable.fromCallable {
                    DateHelper.runOnUiThread(requireContext()) {
                        val text = resources.getString(R.string.ok)
                        val builder = TammyFitDialogFragment.Builder(this@ProgramFragment)
                        builder.title = null
                        builder.message = getString(R.string.yoga_workout_message)
                        builder.setCancelable(false)
                        builder.setPositiveButton(text) { _, _ ->
                        }
                        builder.setNegativeButton("Don't show again") { _, _ ->
                            setYogaMessageCount(5)
                        }
                        TammyFitDialogFragment(builder).showFromActivity()
                    }
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            }
        }
        updateSubscribeButton()
    }

    /**
     * apply writes asynchronously, but getYogaMessageCount sees the new value at once.
     */
    fun setYogaMessageCount(count: Int) {
        preferences.edit().putInt(yogaMessageKey, count).apply()
    }
    fun setLastYogaMessageShown(shown: Boolean) {
        preferences.edit().putBoolean(lastYogaMessageKey, shown).apply()
    }
    fun getYogaMessageCount(): Int {
        // Returns 0 when the key is absent, as on the first visit.
        return preferences.getInt(yogaMessageKey, 0)
    }
    fun isLastYogaMessageShown(): Boolean {
        return preferences.getBoolean(lastYogaMessageKey, false)
    }
    //endregion

    //region Menu Options
    override fun onLeftMenuClick() = Unit
    override fun onBackClick() = Unit
    override fun onCloseMenuClick() = Unit
    /**
     * Confirming the dialog calls leaveProgram; the cancel button has no listener.
     */
    override fun onRightMenuClick() {
        val text = resources.getString(R.string.leave_program_question)
        val leave = resources.getString(R.string.yes_leave)
        val cancel = resources.getString(R.string.cancel)
        val builder = TammyFitDialogFragment.Builder(this).apply {
            title = text
            setPositiveButton(leave) { _, _ -> leaveProgram() }
            setNegativeButton(cancel, null)
        }
        TammyFitDialogFragment(builder).showFromActivity()
    }
    /**
     * Both unsubscribe calls take no program id. For yoga programs the notice flag is also
     * cleared, so a later yoga subscribe click can show the notice again.
     */
    private fun leaveProgram() {
        setBusy(true)
        if (program.category == "Yoga") {
            api.unsubscribeYogaProgram2(this)
            setLastYogaMessageShown(false)
        }else{
            api.unsubscribeProgram2(this)
        }

    }
    //endregion

    //region Api Callbacks
    override fun onSuccess(events: List<Event>) = Unit
    override fun onFoods(foods: Foods) = Unit
    override fun onBytes(data: ByteArray) = Unit
    override fun onFoodInfo(info: FoodInfo) = Unit
    override fun onRecipes(recipeID: RecipeId) = Unit
    override fun onReferrals(referrals: CreditsResponse) = Unit
    /**
     * The profile returned by subscribe or unsubscribe goes to the session, and the observer from
     * onViewCreated then updates the button.
     */
    override fun onUser(profile: Profile) = getSession().updateProfile(profile)
    override fun onVerified(verified: Boolean, message: String?) = Unit
    override fun onEmpty() = Unit
    override fun onError(error: Throwable) = handleError(error)
    /**
     * Clears the busy state that each Api call sets before it starts.
     */
    override fun onComplete() = setBusy(false)
    //endregion

    enum class DifficultyLevel(val value: Int) {
        // The values equal pager positions 0 to 2, so DifficultyPagerAdapter matches a position
        // directly and passes the same value on to YogaBlocksFragment.
        BEGINNER(0),
        INTERMEDIATE(1),
        ADVANCED(2)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed. getCount limits
     * positions to 0 to 2, so the blank Fragment branch is never reached.
     */
    class DifficultyPagerAdapter(fm: FragmentManager, private val program: Program) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                DifficultyLevel.BEGINNER.value -> YogaBlocksFragment.newInstance(program, DifficultyLevel.BEGINNER.value)
                DifficultyLevel.INTERMEDIATE.value -> YogaBlocksFragment.newInstance(program, DifficultyLevel.INTERMEDIATE.value)
                DifficultyLevel.ADVANCED.value -> YogaBlocksFragment.newInstance(program, DifficultyLevel.ADVANCED.value)
                else -> Fragment()
            }
        }

        override fun getCount() = 3
    }
    /**
     * Used for non-yoga programs: one workouts fragment per level, in the same position order as
     * DifficultyLevel.
     */
    class YogaPagerAdapter(fm: FragmentManager, private val program: Program) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> BeginnerWorkoutsFragment.newInstance(program)
                1 -> IntermediateWorkoutsFragment.newInstance(program)
                2 -> AdvancedWorkoutsFragment.newInstance(program)
                else -> Fragment()
            }
        }

        override fun getCount() = 3
    }
}
