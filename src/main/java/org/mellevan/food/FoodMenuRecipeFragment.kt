/*
 * Shows one recipe from the food menu and lets the user add it to a meal. onViewCreated connects
 * the navigation bar to the scroll view, attaches the ingredients adapter, registers a back
 * handler and calls bindRecipe. bindRecipe looks the recipe up in content using the navigation
 * arguments, then fills the image, metadata, ingredients and directions. The profile observer
 * calls bindRecipe again on each profile change, so every step of a bind must be repeatable on the
 * same views. The add button hands an EventRecord, built from the recipe and the navigation date,
 * to the default EventBus.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.CreditsResponse
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Profile
import org.mellevan.model.Recipe
import org.mellevan.model.RecipeId
import org.mellevan.referrals.pickRecipeImage
import org.mellevan.util.CallbackEventID
import org.mellevan.util.CustomRecipe
import org.mellevan.util.DateHelper
import org.mellevan.util.EventRecord
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.RecipeMetadataView

class FoodMenuRecipeFragment : BaseFragment(), Api.ApiListener, NavigationBar.NavigationListener {

    /**
     * Arguments supplied through navigation; bindRecipe reads recipeMenuId, mealRecipeName, date
     * and isAddButtonAllowed from them.
     */
    private val navArgs: FoodMenuRecipeFragmentArgs by navArgs()
    /**
     * Created once per fragment instance and attached to the RecyclerView again each time the view
     * is created; bindRecipe replaces its sections on every bind.
     */
    private val adapter: IngredientsRecyclerViewAdapter by lazy { IngredientsRecyclerViewAdapter() }

    // ------------------------------------------------------------------------
    // BaseFragment
    // ------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_food_menu_recipe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<NavigationBar>(R.id.navigationBar).setScrollView(requireView().findViewById<NestedScrollView>(R.id.nestedScrollView))
        // onBackClick is the only navigation bar action that this listener acts on.
        requireView().findViewById<NavigationBar>(R.id.navigationBar).listener = this

        requireView().findViewById<RecyclerView>(R.id.ingredientsRecyclerView).setAdapter(adapter)

        // Rebinds whenever the profile changes; the direct bindRecipe call at the end of this
        // method fills the screen without waiting for an emission.
        session.observeProfile(viewLifecycleOwner, { bindRecipe() })


        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed and is not stacked again when the view is recreated.
        val onBackPressedCallback: androidx.activity.OnBackPressedCallback = object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@FoodMenuRecipeFragment).navigateUp()
            }
        }
        (requireActivity() as ComponentActivity).onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

        bindRecipe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ------------------------------------------------------------------------
    // View Model
    // ------------------------------------------------------------------------

    private fun bindRecipe() {
        // A true isAddButtonAllowed hides the add button and false shows it; both branches set
        // visibility explicitly because a bind can run more than once.
        if (navArgs.isAddButtonAllowed) {
            requireView().findViewById<Button>(R.id.addMeal).setVisibility(View.GONE)
        } else {
            requireView().findViewById<Button>(R.id.addMeal).setVisibility(View.VISIBLE)
        }

        // An unknown recipeMenuId falls back to a default Recipe, so the bind steps below still
        // run against its default values instead of stopping.
        val recipe = content.getRecipe(navArgs.recipeMenuId) ?: Recipe()
        requireView().findViewById<NavigationBar>(R.id.navigationBar).setTitle(navArgs.mealRecipeName)
        DateHelper.setSecureImage(requireView().findViewById<ImageView>(R.id.imageView), pickRecipeImage(recipe))
        requireView().findViewById<RecipeMetadataView>(R.id.metaDataView).setRecipe(recipe)
        adapter.setSections(recipe.sections)
        // With an empty directions string, the directions title and card are hidden instead of
        // showing an empty WebView.
        if (recipe.directions.length > 0) {
            DateHelper.loadArticle(requireView().findViewById<WebView>(R.id.directionsWebView), recipe.directions)
            DateHelper.resizeAfterLoad(requireView().findViewById<WebView>(R.id.directionsWebView), requireView().findViewById<WebView>(R.id.directionsWebView), requireView().findViewById<CardView>(R.id.directionsWebCardView))
        } else {
            requireView().findViewById<TextView>(R.id.directionsTitleTextView).setVisibility(View.GONE)
            requireView().findViewById<CardView>(R.id.directionsWebCardView).setVisibility(View.GONE)
        }
        // The listener is replaced on every bind and captures that bind's recipe, so a click
        // always sends the most recently bound one. The CustomRecipe copies the recipe's id,
        // macros, calories and name, takes its meal name from the navigation arguments, and is
        // marked isAddAllowed and isACustomRecipe.
        requireView().findViewById<Button>(R.id.addMeal).setOnClickListener(View.OnClickListener { view ->
            org.greenrobot.eventbus.EventBus.getDefault().post(
                    EventRecord(CallbackEventID.ADD_EVENT.value, navArgs.date, 0, CustomRecipe(recipe.id, recipe.fat.toDouble(), recipe.carbs.toDouble(), recipe.protein.toDouble(), recipe.calories.toDouble(), recipe.name, mealName = navArgs.mealRecipeName, isAddAllowed = true, isACustomRecipe = true), 4)
            )
        })
    }

    // ------------------------------------------------------------------------
    // NavigationListener
    // ------------------------------------------------------------------------

    override fun onBackClick() {
        // The navigation bar's back goes straight to diaryFragment and keeps it on the stack,
        // whereas the system back press goes through the callback registered in onViewCreated.
        val navController = NavHostFragment.findNavController(this)
        navController.popBackStack(R.id.diaryFragment, false)
    }

    /**
     * Only back is handled from the navigation bar; the menu actions leave the screen unchanged.
     */
    override fun onRightMenuClick() {
    }

    override fun onCloseMenuClick() {
    }

    override fun onLeftMenuClick() {
    }

    // ------------------------------------------------------------------------
    // Callbacks
    // ------------------------------------------------------------------------

    override fun onUser(profile: Profile) {
    }

    override fun onRecipes(recipeID: RecipeId) {
        // not used
    }

    override fun onFoodInfo(info: FoodInfo) {
        // not used
    }

    override fun onFoods(foods: Foods) {
    }

    override fun onReferrals(referrals: CreditsResponse) {
        // not used
    }

    override fun onBytes(data: ByteArray) {
    }

    override fun onEmpty() {
        // do nothing
    }

    override fun onVerified(valid: Boolean, errorMessage: String?) {
        // do nothing
    }

    /**
     * No Api callback updates this screen; its data comes from content and the profile observer.
     */
    override fun onSuccess(events: List<Event>) {

    }

    override fun onError(t: Throwable) {

    }

    override fun onComplete() {

    }
}
