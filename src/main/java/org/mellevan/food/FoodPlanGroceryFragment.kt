/*
 * Shows the grocery list for one day of a food plan, chosen from eight day views. onCreate reads
 * the plan id from the arguments, then gets the groceries view model and the plan. onViewCreated
 * wires the day clicks, attaches the list adapter, and selects the current week both at once and
 * on every profile change. selectDay marks one view as selected, posts a DaySelectedEvent and
 * queries the stored groceries for that day and plan. When the first result arrives it fills the
 * adapter with those groceries, then with that day's plan ingredients, and stops observing.
 */
package org.mellevan.food

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.mellevan.R
import org.mellevan.database.Groceries
import org.mellevan.database.TammyDatabase
import org.mellevan.model.FoodPlan
import org.mellevan.util.differenceBetweenWeeks
import org.mellevan.view.BaseFragment
import org.mellevan.view.DayView

class FoodPlanGroceryFragment : BaseFragment(), View.OnClickListener {

    /**
     * Posted on the default EventBus on every selectDay call, carrying the selected view's dayId.
     */
    class DaySelectedEvent(val dayId: Int)

    /**
     * Set in onCreate only when the fragment has arguments; selectDay and the adapter callback
     * both read it.
     */
    lateinit var database: TammyDatabase.GroceriesViewModel

    /**
     * Stays an empty plan unless onCreate resolves the id; selectDay indexes its weeks by the
     * selected dayId.
     */
    private var foodPlan = FoodPlan()

    /**
     * Each grocery handed back by the list is inserted through the groceries view model.
     */
    private val adapter = FoodPlanGroceryRecyclerViewAdapter {
        database.insert(it)
    }

    /**
     * Stays -1 until onCreate reads the argument; if the key is absent, getInt yields 0.
     */
    private var foodPlanId = -1

    /**
     * Get the layouts for the week views.
     * @return ArrayList<DayView>
     */
    private val dayViews: ArrayList<DayView>
        get() {
            // Order matters: index n is the (n+1)th day view, and selectCurrentWeek uses its week
            // count as this index. A new list is built on each access, and requireView throws if
            // the view does not exist yet.
            val dayViews = arrayOf(
                requireView().findViewById<DayView>(R.id.dayOne),
                requireView().findViewById<DayView>(R.id.dayTwo),
                requireView().findViewById<DayView>(R.id.dayThree),
                requireView().findViewById<DayView>(R.id.dayFour),
                requireView().findViewById<DayView>(R.id.dayFive),
                requireView().findViewById<DayView>(R.id.daySix),
                requireView().findViewById<DayView>(R.id.daySeven),
                requireView().findViewById<DayView>(R.id.dayEight)
            )
            return ArrayList(dayViews.toList())
        }


    /**
     * Gets the difference between the date the user started their foodplan and today.
     */
    private fun selectCurrentWeek() {

        try {

            val started = session.profile.foodplanStarted

            if (started != null) {

                val weeksBetween = Date().differenceBetweenWeeks(
                    Date(),
                    started,
                    false
                )

                val views = dayViews
                // The week count is used directly as the index, so 3 selects dayFour; a value
                // outside 0 to 7 throws, and the catch below falls back to dayOne.
                val dayView = views[weeksBetween]


                selectDay(dayView)

                Log.d("FOOD_PLAN", "week $weeksBetween")

            } else {
                // With no start date on the profile, the first day is shown.
                selectDay(requireView().findViewById<DayView>(R.id.dayOne))
            }

        } catch (e: Exception) {
            selectDay(requireView().findViewById<DayView>(R.id.dayOne))
            e.printStackTrace()
        }
    }


    override fun onClick(v: View?) {
        if (v is DayView) {
            selectDay(v)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            foodPlanId = bundle.getInt("foodplanId")
            database = TammyDatabase.GroceriesViewModel.getViewModel(requireActivity())
            // If no food plan matches the id, the empty plan stays and the list shows no groceries.
            val foodplan = content.getFoodPlanById(foodPlanId) ?: return

            foodPlan = foodplan

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_food_plan_grocery, container, false)
        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set on click listener for the weeks
        for (dayView in dayViews) {
            dayView.setOnClickListener(this)
        }

        val view = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        view.adapter = adapter

        // Each profile change selects the current week again, so a new start date moves the
        // selection.
        session.observeProfile(viewLifecycleOwner) {
            selectCurrentWeek()
        }

        // select the current week on initial load
        selectCurrentWeek()

        // The callback is bound to the view's lifecycle, so it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@FoodPlanGroceryFragment).navigateUp()
            }
        })
    }

    /**
     * Selects and unselects a day view.
     * @param dayView: DayView
     */
    private fun selectDay(dayView: DayView) {

        // set all day view selections to false
        for (view in dayViews) {
            // Clearing every view first leaves exactly one view selected.
            view.isSelected = false
        }

        // set selected view to true
        dayView.isSelected = true
        // set the day in the adapter
        // post an event with the selected day
        adapter.dayId = dayView.dayId
        adapter.foodPlanId = foodPlanId
        EventBus.getDefault().post(DaySelectedEvent(dayView.dayId))


        // A new query is started on each selection, keyed by the day id and the plan id.
        val groceries = database.getGroceriesBetween(dayView.dayId, foodPlanId)

        groceries.observe(viewLifecycleOwner) { result ->
            try {
                // The list is cleared first because setGroceries and setIngredients append to
                // items instead of replacing them.
                adapter.items.clear()

                (result as List<Groceries>).apply {
                    adapter.setGroceries(this)
                }

                // A dayId missing from weeks throws here; the catch then leaves only the groceries
                // already added.
                val foodPlanDay = foodPlan.weeks[dayView.dayId]

                foodPlanDay.ingredients.apply {
                    adapter.setIngredients(this)
                }

                // Removes this fragment's observers from this query after the first result, so the
                // list is filled once per selection and later emissions do not refill it.
                if (groceries.hasObservers()) {
                    groceries.removeObservers(viewLifecycleOwner)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        /**
         * Creates the fragment for the given food plan.
         * @return FoodPlanGroceryFragment
         * @param foodplan
         */
        fun newInstance(foodplan: FoodPlan): FoodPlanGroceryFragment {
            val args = Bundle()
            // The key must match the one onCreate reads.
            args.putInt("foodplanId", foodplan.id)
            val fragment = FoodPlanGroceryFragment()
            fragment.arguments = args

            return fragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
