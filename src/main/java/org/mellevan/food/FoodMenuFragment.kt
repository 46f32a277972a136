/*
 * Lists the days of a named food plan for one meal type and opens the add recipe screen when a
 * recipe is picked. newInstance packs the plan name, recipe name and date into the arguments, and
 * onCreate reads them back. onViewCreated attaches the lazily built adapter, sets its meal type
 * and fills it from the matching plans. A selection reported by the adapter navigates using the
 * stored recipe name and date.
 */
package org.mellevan.food

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.fragment_food_menu.*
import org.mellevan.R
import org.mellevan.util.ArgumentKeys
import org.mellevan.view.BaseFragment

class FoodMenuFragment : BaseFragment(), FoodMenuRecyclerViewAdapter.RecipeSelectedListener, ViewPager.OnPageChangeListener {

    private var recipeName = ""
    private var foodPlanName = ""
    private var date: Long = 0

    companion object {
        fun newInstance(foodplanName: String, recipeName: String, date: Long): FoodMenuFragment {
            val args = Bundle()
            args.putString(ArgumentKeys.foodplanName, foodplanName)
            args.putString(ArgumentKeys.recipeName, recipeName)
            args.putLong(ArgumentKeys.date, date)

            val fragment = FoodMenuFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fields are set only when both the plan name and the recipe name are present; if
        // either is missing, all three keep their defaults of empty and 0. A missing date reads as
        // 0.
        arguments?.let {
            it.getString(ArgumentKeys.foodplanName)?.let { planName ->
                arguments?.let { bundle ->
                    bundle.getString(ArgumentKeys.recipeName)?.let { recipeName ->
                        this.recipeName = recipeName
                        arguments?.let { bundle ->
                            date = bundle.getLong(ArgumentKeys.date)
                            foodPlanName = planName
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_food_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner keeps one observer per view, however often the view
        // is recreated.
        session.observeProfile(viewLifecycleOwner, {
            adapter.notifyDataSetChanged()
        })

        recyclerView.adapter = adapter
        // The adapter is given the meal type again each time the view is created.
        adapter.mealType = recipeName

        // add the days of every week of the selected plan
        Log.d("FOOD_PLAN_MENU", "NAME $foodPlanName")
        // The adapter is lazy and so outlives the view: a recreated view keeps the days it has.
        // If several plans share the name, all their weeks are added in order.
        if (adapter.days.isEmpty()) content.foodPlans.forEach { plan ->
            if (plan.name == foodPlanName) {
                // Days are appended week by week; for example, a plan with two weeks of 7 days
                // gives the adapter 14 days.
                plan.weeks.forEach { week ->
                    adapter.days = adapter.days + week.days
                }
            }
        }
    }

    /**
     * Built on first access in onViewCreated, with this fragment as the listener, and kept for the
     * life of the fragment instance.
     */
    private val adapter: FoodMenuRecyclerViewAdapter by lazy { FoodMenuRecyclerViewAdapter(this) }

    /**
     * Navigation uses the adapter's index together with this fragment's recipe name and date,
     * passing false as the final argument.
     */
    override fun onRecipeSelected(index: Int, meal: String) {
        val directions = BrowseMealsFragmentDirections.actionToAddRecipeFragment(index, recipeName, date, false)
        NavHostFragment.findNavController(this).navigate(directions)
    }

    /**
     * The ViewPager callbacks do nothing.
     */
    override fun onPageSelected(value: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(value: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
