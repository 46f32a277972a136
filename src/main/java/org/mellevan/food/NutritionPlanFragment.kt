/*
 * Shows the recipes of one nutrition plan. It looks the plan up by the id in its navigation
 * arguments and titles the navigation bar with the plan's name. The recipes are listed through a
 * RecipeAdapter. As that adapter's click listener, it navigates to the recipe screen with the
 * clicked recipe's id and name. While the view exists, back presses navigate up.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import org.koin.core.Koin

import org.mellevan.R
import org.mellevan.core.Content
import org.mellevan.model.NutritionPlan
import org.mellevan.model.Recipe
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.view.NavigationBar
import org.mellevan.view.ScreenContext

class NutritionPlanFragment : Fragment(), ScreenContext,
    RecipeAdapter.OnRecipeClickListener {

    /**
     * Each of these three is resolved on every read by passing this fragment to the referral
     * helpers; none is stored.
     */
    override val content: Content get() = getContent(this)
    override val koin: Koin get() = getKoinScope(this)
    override val session: Session get() = getSession2(this)

    override fun onRecipeClick(recipe: Recipe) {
        // Passes the recipe's id and name, with null for the third navigation argument.
        findNavController().navigate(
            ActionNutritionPlanFragmentToRecipeFragment(
                recipe.id,
                recipe.name,
                null
            )
        )
    }
    private val navArgs: NutritionPlanFragmentArgs by navArgs()
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var nutritionPlan: NutritionPlan

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nutrition_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An unknown id falls back to an empty NutritionPlan, so the screen still renders with no
        // recipes.
        nutritionPlan = getContent().getNutritionPlan(navArgs.nutritionPlanId) ?: NutritionPlan()

        val navBar =
            requireView().findViewById<NavigationBar>(R.id.navigationBar)
        navBar.setTitle(nutritionPlan.name)

        val recipeAdapter = RecipeAdapter(listener = this)
        // The plan is handed over before the adapter is attached, so the first layout pass already
        // sees it.
        recipeAdapter.nutritionPlan = nutritionPlan
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = recipeAdapter

        // onCreateView inflates a fresh view each time, so the decoration is added once per
        // RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(RecipeAdapter.RecipeItemDecoration())

        val activity = requireActivity()
        // Registered against viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
