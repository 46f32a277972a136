/*
 * Displays a food plan one day at a time, with eight week selectors in a pager above a list of the
 * chosen day's contents. onCreate looks up the plan from the id that newInstance stores in the
 * arguments. Every day shown is read from that plan by showDay, which hands it to the list
 * adapter. Day taps in a week view, the arrow buttons and profile updates all end in showDay,
 * while swiping pages only refreshes the week label. The week views are found again in the layout
 * on each access, so anything that touches them needs the view to exist.
 */
package org.mellevan.food

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.Date
import org.mellevan.R
import org.mellevan.model.FoodPlan
import org.mellevan.util.ArgumentKeys
import org.mellevan.util.DateHelper
import org.mellevan.view.BaseFragment
import org.mellevan.view.WeekView

/**
 * Acts as the listener for recipe taps from the day list, day picks from the week views and page
 * changes of the week pager.
 */
class FoodPlanDaysFragment : BaseFragment(), FoodPlanDayRecyclerViewAdapter.OnRecipeClickListener, WeekView.WeekSelectionListener, ViewPager.OnPageChangeListener {

    /**
     * Stays the default FoodPlan() unless onCreate finds a plan for the id in the arguments.
     */
    private var foodPlan = FoodPlan()

    /**
     * Built on first use, with this fragment receiving its recipe clicks; the same instance serves
     * every view the fragment creates.
     */
    private val dayAdapter by lazy {
        FoodPlanDayRecyclerViewAdapter(this)
    }

    companion object {
        /**
         * Only the plan id goes into the arguments, and onCreate fetches the plan again from
         * content.
         */
        fun newInstance(foodPlan: FoodPlan): FoodPlanDaysFragment {
            return FoodPlanDaysFragment().apply {
                arguments = Bundle().apply {
                    putInt(ArgumentKeys.foodplanId, foodPlan.id)
                }
            }
        }

        /**
         * Gives the companion helpers the fragment's freshly looked-up list of week views.
         */
        private fun weekViewsOf(fragment: FoodPlanDaysFragment): ArrayList<WeekView> = fragment.weekViews

        private fun goToNextWeek(fragment: FoodPlanDaysFragment) {
            // Clamped to 0 so that an empty or missing adapter gives 0 rather than -1.
            val lastWeek = (Math.max(0, (fragment.requireView().findViewById<ViewPager>(R.id.weekViewPager).adapter?.count ?: 0) - 1))
            // At the end the page stays put: with 8 pages and page 7 showing, min(8, 7) is 7, so
            // the check below skips the move.
            val nextWeek = Math.min(fragment.requireView().findViewById<ViewPager>(R.id.weekViewPager).currentItem + 1, lastWeek)

            // On a real move, the new week's first day is selected in its view and shown in the
            // list, so the pager, week view and list agree.
            if (nextWeek != fragment.requireView().findViewById<ViewPager>(R.id.weekViewPager).currentItem) {
                fragment.requireView().findViewById<ViewPager>(R.id.weekViewPager)?.setCurrentItem(nextWeek, true)
                weekViewsOf(fragment).getOrNull(nextWeek)?.setSelectedIndex(0)
                fragment.showDay(nextWeek, 0)
            }
        }

        private fun goToPreviousWeek(fragment: FoodPlanDaysFragment) {
            // From page 0, max(-1, 0) gives 0 and nothing changes; from page 3 it gives 2.
            val previousWeek = Math.max(fragment.requireView().findViewById<ViewPager>(R.id.weekViewPager).currentItem - 1, 0)

            if (previousWeek != fragment.requireView().findViewById<ViewPager>(R.id.weekViewPager).currentItem) {
                fragment.requireView().findViewById<ViewPager>(R.id.weekViewPager)?.setCurrentItem(previousWeek, true)
                weekViewsOf(fragment).getOrNull(previousWeek)?.setSelectedIndex(0)
                fragment.showDay(previousWeek, 0)
            }
        }

        /**
         * Goes back to today's position in the plan rather than keeping the page the user moved
         * to.
         */
        private fun refreshCurrentWeek(fragment: FoodPlanDaysFragment) {
            fragment.showCurrentDay()
        }
    }

    override fun onRecipeClick(recipeId: Int, meal: String) {
        FoodPlanFragmentDirections.actionFoodPlanFragmentToRecipeFragment(recipeId, meal).also {
            findNavController().navigate(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            val foodPlanId = getInt(ArgumentKeys.foodplanId)
            // With no arguments, or no plan in content for the id, foodPlan keeps its default.
            content.foodPlanBy(foodPlanId)?.also { foodPlan = it }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_food_plan_days, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Redraws the day list whenever the observed profile changes, for as long as this view
        // lives.
        session.observeProfile(viewLifecycleOwner) { dayAdapter.notifyDataSetChanged() }

        view.findViewById<ImageView>(R.id.leftArrowImageView).setOnClickListener { goToPreviousWeek(this) }
        view.findViewById<ImageView>(R.id.rightArrowImageView).setOnClickListener { goToNextWeek(this) }

        // Bound to the view lifecycle, so the callback is removed with the view; while it is
        // enabled, back pops the navigation back stack.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@FoodPlanDaysFragment).popBackStack()
            }
        })

        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = dayAdapter
        view.findViewById<ViewPager>(R.id.weekViewPager).adapter = WeekPagerAdapter()
        // A limit of 8 covers all eight week views, so no page is ever treated as off screen.
        view.findViewById<ViewPager>(R.id.weekViewPager).offscreenPageLimit = 8
        view.findViewById<ViewPager>(R.id.weekViewPager).addOnPageChangeListener(this)
        // Wires all eight views to report day picks to onDaySelected.
        weekViews.forEach { it.setListener(this) }

        // A second profile observer moves the selection and the list back to today's day whenever
        // the profile changes.
        session.observeProfile(viewLifecycleOwner) { refreshCurrentWeek(this) }
        updateWeekLabel()
        // Runs after the adapters and listeners above are set, because it selects a day in a week
        // view and fills the list.
        showCurrentDay()
    }

    private fun showCurrentDay() {
        // Any exception in the lookup or indexing falls through to the same fallback as a missing
        // start date.
        try {
            session.profile.foodplanStarted?.let { foodPlanStartDate ->
                val currentDayOfWeek = DateHelper.dayOfWeekNumber(Date())
                // The week difference from the plan's start date serves both as the pager page and
                // as the plan's week index.
                val currentWeekIndex = DateHelper.differenceBetweenWeeks(
                    Date(), Date(), foodPlanStartDate, considerDayOfTheWeek = false)
                // getOrNull skips the selection when the index is past the eight views, but
                // showDay below still indexes the plan with it; an index error there ends in the
                // catch.
                val weekView = weekViews.getOrNull(currentWeekIndex)
                weekView?.setSelectedIndex(currentDayOfWeek)
                showDay(currentWeekIndex, currentDayOfWeek)
                Log.d("FOOD_PLAN", "week $currentWeekIndex day $currentDayOfWeek")
            } ?: run {
                // Without a start date, the value from weekOne's getStartDay() is used as the week
                // index, with day 0.
                showDay(requireView().findViewById<WeekView>(R.id.weekOne).getStartDay(), 0)
            }
        } catch (e: Exception) {
            showDay(requireView().findViewById<WeekView>(R.id.weekOne).getStartDay(), 0)
            e.printStackTrace()
        }
    }

    private fun showDay(weekIndex: Int, dayIndex: Int) {
        // Both indexes must lie within the plan's weeks and that week's days, or the lookup
        // throws; nothing is clamped here.
        dayAdapter.day = foodPlan.weeks[weekIndex].days[dayIndex]
    }

    private fun updateWeekLabel() {
        // Pager pages are 0-based, so page 0 of 8 is formatted into week_index as 1 and 8.
        val currentWeek = requireView().findViewById<ViewPager>(R.id.weekViewPager).currentItem + 1
        val totalWeeks = weekViews.size
        requireView().findViewById<TextView>(R.id.weekTextView).text =
            String.format(resources.getString(R.string.week_index), currentWeek, totalWeeks)
    }

    /**
     * Only the label changes; the list keeps the previously chosen day until a day is picked or an
     * arrow is used.
     */
    override fun onPageSelected(position: Int) {
        updateWeekLabel()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onDaySelected(weekIndex: Int, dayIndex: Int) {
        showDay(weekIndex, dayIndex)
    }

    /**
     * Serves the week views already inflated inside the pager rather than creating pages, so the
     * page count follows weekViews.
     */
    inner class WeekPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = weekViews.size

        /**
         * instantiateItem returns the view itself as the page key, so a page matches only its own
         * view.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The week views belong to the layout and are never removed.
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The week views are already children of the pager in the layout.
            val view = weekViews[position]
            return view
        }
    }

    /**
     * Rebuilt on every access from the current view, in pager order weekOne to weekEight; any
     * access before the view exists or after it is destroyed throws from requireView.
     */
    private val weekViews: ArrayList<WeekView>
        get() = arrayListOf<WeekView>(
                requireView().findViewById(R.id.weekOne),
                requireView().findViewById(R.id.weekTwo),
                requireView().findViewById(R.id.weekThree),
                requireView().findViewById(R.id.weekFour),
                requireView().findViewById(R.id.weekFive),
                requireView().findViewById(R.id.weekSix),
                requireView().findViewById(R.id.weekSeven),
                requireView().findViewById(R.id.weekEight)
            )

}
