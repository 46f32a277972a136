/*
 * Lists food plans and nutrition plans in two recycler views and opens a detail screen when a plan
 * is tapped. Both lists are rebuilt by refreshPlans, which runs once when the view is created and
 * again each time the session reports a profile change. Switching the profile's goal therefore
 * changes which food plans appear. Taps come back through the two adapter listener interfaces this
 * fragment implements, and each passes the plan's id as the navigation argument.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_food_plans.*
import org.mellevan.R
import org.mellevan.model.FoodPlan
import org.mellevan.model.NutritionPlan
import org.mellevan.view.BaseFragment

class FoodPlansFragment : BaseFragment(),
    FoodPlanAdapter.OnFoodPlanClickListener,
    NutritionPlanAdapter.OnNutritionPlanClickListener {

    /**
     * Both adapters are created on first use and hold this fragment as their click listener, so
     * one instance serves the fragment for its whole life.
     */
    private val adapter by lazy { FoodPlanAdapter(this) }
    private val nutritionAdapter by lazy { NutritionPlanAdapter(this) }

    // Shows only the food plans that match the goal of the current profile
    private fun refreshPlans() {
        adapter.plans = content.foodPlans.filter { it.overallGoalId == session.profile.goalId }
        // Nutrition plans are shown in full, with no goal filter.
        nutritionAdapter.plans = content.nutritionPlans
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_food_plans, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each profile change re-filters the food plans against the new goalId.
        session.observeProfile(viewLifecycleOwner) {
            refreshPlans()
        }
        recyclerView.adapter = adapter
        nutritionRecyclerView.adapter = nutritionAdapter
        // Fills both lists now instead of waiting for the observer callback.
        refreshPlans()
    }

    override fun onFoodPlanClick(foodplan: FoodPlan) {
        val action =
            FoodPlansFragmentDirections.actionFoodPlansFragmentToFoodPlanFragment(foodplan.id)
        findNavController().navigate(action)
    }

    override fun onNutritionPlanClick(nutritionplan: NutritionPlan) {
        val action =
            FoodPlansFragmentDirections.actionFoodPlansFragmentToNutritionPlanFragment(nutritionplan.id)
        findNavController().navigate(action)
    }
}
