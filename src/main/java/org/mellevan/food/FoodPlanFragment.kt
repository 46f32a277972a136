/*
 * Shows one meal plan in three pager tabs (days, grocery, info), with a subscribe button and
 * navigation bar that reflect whether the session profile is on this plan. The subscribe button
 * either subscribes at once or opens a confirmation dialog to swap or leave plans. A swap first
 * unsubscribes, then `startPlan` subscribes to this plan, while a leave only unsubscribes and
 * stores the returned profile. `selectedDay` is filled from EventBus events received between
 * `onStart` and `onStop`, and is used when the left "Print" menu exports a PDF. `foodplan` is
 * assigned in `onViewCreated`, and every method that reads it depends on that.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.fragment_food_plan.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.FoodPlan
import org.mellevan.model.Profile
import org.mellevan.util.DateHelper
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.PdfGenerator
import org.mellevan.view.TammyFitDialogFragment
import java.util.Date

class FoodPlanFragment : BaseFragment(), NavigationBar.NavigationListener {

    /**
     * Supplies `foodPlanId`, which is used to look up the plan shown here.
     */
    private val navArgs by navArgs<FoodPlanFragmentArgs>()

    /**
     * Set in `onViewCreated` from the content lookup, or to an empty `FoodPlan` when the id is not
     * found.
     */
    private lateinit var foodplan: FoodPlan

    /**
     * Stays 0 until a `DaySelectedEvent` arrives, and is passed to `PdfGenerator` on print.
     */
    private var selectedDay: Int = 0

    fun refreshUi() {
        updateUi()
    }

    fun onStartPlanClicked() {
        fetchProfileForStart()
    }

    fun onProfileUpdated(profile: Profile) {
        session.updateProfile(profile)
        updateUi()
    }

    /**
     * Clears the busy state before the base handling, so a failed request does not leave the
     * fragment stuck busy.
     */
    override fun handleError(throwable: Throwable) {
        setBusy(false)
        super.handleError(throwable)
    }

    /**
     * Three cases by the profile's current plan id: null subscribes directly; another plan's id
     * asks to swap; this plan's id asks to leave.
     */
    fun onSubscribeClicked() {
        val profile = session.profile
        if (profile.foodplanId == null) {
            setBusy(true)
            api.subscribeMealPlan2(foodplan.id, FoodPlanLoadCallback(this))
        } else {
            if (profile.foodplanId != foodplan.id) {
                val builder = TammyFitDialogFragment.Builder(this)
                builder.setTitle(getString(R.string.swap_meal_plan))
                builder.setMessage(getString(R.string.swap_meal_plan_description))
                builder.setPositiveButton(getString(R.string.yes_change)) { _, _ -> onStartPlanClicked() }
                builder.setNegativeButton(getString(R.string.cancel), null)
                TammyFitDialogFragment(builder).showFromActivity()
            } else {
                val builder = TammyFitDialogFragment.Builder(this)
                builder.setTitle(getString(R.string.leave_meal_plan))
                builder.setMessage(getString(R.string.are_you_sure))
                builder.setPositiveButton(getString(R.string.yes_leave)) { _, _ -> onLeaveClicked() }
                builder.setNegativeButton(getString(R.string.cancel), null)
                TammyFitDialogFragment(builder).showFromActivity()
            }
        }
    }

    fun onLeaveClicked() {
        fetchProfileForLeave()
    }

    private fun updateUi() {
        navigationBar.setTitle(String.format(getString(R.string.meal_plan_title), foodplan.name))
        // The button text and the right menu both depend on this id comparison, so they change
        // together whenever the profile changes.
        if (session.profile.foodplanId == foodplan.id) {
            // If the start date is missing, the current time is used, so the day and week counts
            // come out as elapsed time from now.
            val subscribeDate = session.profile.foodplanStarted ?: Date()

            subscribeButton.text = String.format(resources.getString(R.string.my_plan), DateHelper.daysSince(subscribeDate), DateHelper.weeksSince(subscribeDate))
            // The click listener stays attached, but making the button not clickable stops the
            // subscribe flow while the user is already on this plan.
            subscribeButton.isClickable = false
            navigationBar.setRightMenuText(resources.getString(R.string.options))
        } else {
            subscribeButton.text = resources.getString(R.string.start_plan)
            subscribeButton.isClickable = true
            navigationBar.setRightMenuText(null)
        }
    }

    /**
     * `onComplete` does nothing here, so the busy state stays on until the subscribe call started
     * from `onUser` through `startPlan` finishes or fails.
     */
    private fun fetchProfileForStart() {
        setBusy(true)
        api.unsubscribeMealPlan2(object : Api.ApiListener {
            override fun onComplete() {
            }

            override fun onUser(profile: Profile) {
                startPlan(profile)
            }

            override fun onError(throwable: Throwable) {
                handleError(throwable)
            }
        })
    }

    /**
     * Unlike the start flow, completion clears the busy state, because no further request follows.
     */
    private fun fetchProfileForLeave() {
        setBusy(true)
        api.unsubscribeMealPlan2(object : Api.ApiListener {
            override fun onComplete() {
                setBusy(false)
            }

            override fun onUser(profile: Profile) {
                onProfileUpdated(profile)
            }

            override fun onError(throwable: Throwable) {
                handleError(throwable)
            }
        })
    }

    /**
     * Right menu text is only set while the user is on this plan (see `updateUi`), and this offers
     * leaving it.
     */
    override fun onRightMenuClick() {
        val builder = TammyFitDialogFragment.Builder(this)
        builder.setTitle(getString(R.string.leave_meal_plan))
        builder.setPositiveButton(getString(R.string.yes_leave)) { _, _ -> onLeaveClicked() }
        builder.setNegativeButton(getString(R.string.cancel), null)
        TammyFitDialogFragment(builder).showFromActivity()
    }

    override fun onCloseMenuClick() {
    }

    /**
     * The left menu text is only set on the grocery page, and tapping it exports a PDF for the
     * last selected day.
     */
    override fun onLeftMenuClick() {
        val pdfGenerator: PdfGenerator = PdfGenerator(requireActivity(),selectedDay,foodplan)
        pdfGenerator.preparePages()
        pdfGenerator.exportPdf()
    }

    override fun onBackClick() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_food_plan, container, false)
    }

    /**
     * Delivered on the main thread, so `selectedDay` is only written from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedDay(daySelectedEvent: FoodPlanGroceryFragment.DaySelectedEvent) {
        selectedDay = daySelectedEvent.dayId
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if an object registers twice, so registration is guarded. Events are
        // only received while the fragment is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subscribeButton.setOnClickListener { onSubscribeClicked() }

        // Tied to the view lifecycle, so profile changes refresh the UI only while the view
        // exists.
        session.observeProfile(viewLifecycleOwner){
            refreshUi()
        }

        navigationBar.listener = this

        // Load existing food plan if exists else create new one.
        foodplan = content.findFoodPlan(navArgs.foodPlanId) ?: FoodPlan()
        // Child fragment manager keeps the page fragments scoped to this fragment.
        viewPager.adapter = FoodPlanPagerAdapter(childFragmentManager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

            // Only page 1 (grocery) shows "Print". Pages 0 and 2 clear the left menu.
            override fun onPageSelected(i: Int) {
                when (i) {
                    0 -> {
                        navigationBar.setLeftMenuText(null)
                    }
                    1 -> {
                        navigationBar.setLeftMenuText("Print")
                    }
                    2 -> {
                        navigationBar.setLeftMenuText(null)
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })

        tabLayout.setViewPager(viewPager)

        updateUi()
    }

    /**
     * Same as `onProfileUpdated`, but it also shows an introductory message after subscribing.
     */
    fun onProfileSubscribed(profile: Profile) {
        session.updateProfile(profile)
        updateUi()
        showMessage(resources.getString(R.string.everyones_different), resources.getString(R.string.starting_point))
    }

    /**
     * Receives the profile returned by the unsubscribe call, stores it, then subscribes to this
     * plan. The busy state set here is cleared by the callback or by `handleError`.
     */
    fun startPlan(profile: Profile) {
        session.updateProfile(profile)
        setBusy(true)
        api.subscribeMealPlan2(foodplan.id, FoodPlanRefreshCallback(this))
    }


    // Behavior 1: only the current fragment is resumed.
    private inner class FoodPlanPagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

        /**
         * With a count of 3, position 2 and any position past 1 fall through to the info page.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return FoodPlanDaysFragment.newInstance(foodplan)
                1 -> return FoodPlanGroceryFragment.newInstance(foodplan)
            }
            return FoodPlanInfoFragment.newInstance(foodplan)
        }

        override fun getCount(): Int {
            return 3
        }

        /**
         * Titles follow the same position mapping as `getItem`: 0 days, 1 grocery, otherwise info.
         */
        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                0 -> return getString(R.string.days)
                1 -> return getString(R.string.grocery)
            }
            return getString(R.string.info)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
