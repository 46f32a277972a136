/*
 * Runs a four-page onboarding wizard in a pager that cannot be swiped, and only lets the user
 * reach a page once the view model holds the values the earlier pages collect. The getters read
 * the view model fresh on each access. Any view-model change, page selection or advance runs
 * updateControls, which recomputes which tabs can be clicked and the state of the next button.
 * Selecting the results page with complete data sends everything to api.updateProfile; onSessionReady
 * and onSessionError are its two outcomes. Pressing the button on the results page goes to
 * Preload.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList
import kotlin.math.min
import org.mellevan.R
import org.mellevan.model.Profile
import org.mellevan.util.Destination
import org.mellevan.view.BaseFragment
import org.mellevan.view.NonSwipeableViewPager

class OnboardFragment : BaseFragment(),  ViewPager.OnPageChangeListener {
    /**
     * Obtained from the host activity on every access, so it may only be read while the fragment
     * is attached.
     */
    private val viewModel get() = OnboardViewModel.obtain(requireActivity())

    /**
     * Stays null until onViewCreated, and updateControls skips the tabs while it is null. The list
     * position is matched against the Pages indexes.
     */
    private var tabTouchables: ArrayList<View>? = null

    /**
     * The index values are used directly as pager positions and as tab positions.
     */
    private enum class Pages (val index: Int) {
        Details(0),
        Activity(1),
        Goal(2),
        Results(3)
    }
    /**
     * On the last page this leaves the wizard instead of paging. Otherwise it moves one page
     * forward, which also reaches onPageSelected.
     */
    private fun advancePage() {
        if (currentPage == Pages.Results.index) {
            onDestinationSelected(Destination.Preload)
        } else {
            requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(currentPage + 1, true)
            updateControls()
        }
    }
    private fun onViewModelChanged() {
        updateControls()
    }
    /**
     * Each page needs everything the earlier pages collect. For example, Goal (2) needs birth
     * date, gender, height, weight and activity all set. Positions outside 0 to 3 are never
     * enabled.
     */
    private fun isPageEnabled(position: Int): Boolean {
        return when (position) {
            Pages.Details.index -> true
            Pages.Activity.index -> hasRequiredDetails
            Pages.Goal.index -> hasRequiredDetails && hasSelectedActivity
            Pages.Results.index -> (hasRequiredDetails && hasSelectedActivity && selectedGoal != null)
            else -> false
        }
    }

    private val hasSelectedActivity get() = viewModel.activity.value != null
    /**
     * Looked up in the view each time, so it is only valid while the view exists.
     */
    private val currentPage: Int get() =
        requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager).currentItem

    private val birthDate get() = viewModel.birthDate.value
    private val hasRequiredDetails get() = viewModel.birthDate.value != null
            && viewModel.gender.value != null
            && viewModel.height.value != null
            && viewModel.weight.value != null

    private val selectedActivity get() = viewModel.activity.value
    private val selectedGender get() = viewModel.gender.value

    private val selectedGoal get() = viewModel.goal.value

    private val height get() = viewModel.height.value
    private val weight get() = viewModel.weight.value

    private fun updateControls() {
        tabTouchables?.forEachIndexed { index, view ->
            view.isClickable = isPageEnabled(index)
        }
        // Next is enabled when the following page can be reached. The min clamps at Results, so on
        // page 3 it checks min(4, 3) = 3, the results page itself.
        requireView().findViewById<Button>(R.id.nextButton).isEnabled =
            isPageEnabled(min(currentPage + 1, Pages.Results.index))
        requireView().findViewById<Button>(R.id.nextButton).text =
            if (currentPage == Pages.Results.index) resources.getString(R.string.finish)
            else resources.getString(R.string.next)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_onboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.nextButton).setOnClickListener {
            advancePage()
        }

        viewModel.observeAll(viewLifecycleOwner) {
            onViewModelChanged()
        }

        val adapter = OnboardPagerAdapter(childFragmentManager)
        requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager).let {
            it.addOnPageChangeListener(this)
            it.adapter = adapter
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).let {
            it.setupWithViewPager(requireView().findViewById(R.id.viewPager))
            // Read after setupWithViewPager, so the tabs it created are included.
            tabTouchables = it.touchables
        }
        // Sets the initial state before any view-model change arrives.
        updateControls()
    }

    override fun onPageSelected(position: Int) {
        updateControls()
        // The save runs only when the results page is selected with complete data.
        if (position == Pages.Results.index && isPageEnabled(Pages.Results.index)) {
            setBusy(true)
            api.updateProfile(
                null,
                null,
                birthDate,
                selectedGender,
                weight,
                height,
                selectedActivity,
                selectedGoal,
                null,
                viewModel.units.value,
                false,
                OnboardListener(this)
            )
        }
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
    fun onSessionReady(profile: Profile) {
        session.updateProfile(profile)
        viewModel.useImperial.value = true
    }
    fun onSessionError(error: Throwable) {
        // Returns to the goal page, from which the user can advance again to retry the save.
        requireView().findViewById<NonSwipeableViewPager>(R.id.viewPager).setCurrentItem(Pages.Goal.index, true)
        handleError(error)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
