/*
 * Shows one recipe, chosen by the recipe id in the navigation arguments, with a header image,
 * metadata, ingredient sections in a list and directions in a web view. onViewCreated links the
 * navigation bar to the scroll view, attaches the adapter, binds once directly and then binds
 * again each time the session's profile changes. Each bind looks the recipe up again and rewrites
 * every view it fills. An id that content cannot resolve falls back to a default-constructed
 * Recipe(). Back presses navigate up in the nav graph.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.Recipe
import org.mellevan.referrals.pickRecipeImage
import org.mellevan.util.loadArticle
import org.mellevan.util.resizeAfterLoad
import org.mellevan.util.setSecureImage
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import org.mellevan.view.RecipeMetadataView

open class RecipeFragment : BaseFragment() {

    private val navArgs: RecipeFragmentArgs by navArgs()
    /**
     * Created on first use and held by the fragment, so the same adapter is reattached when the
     * view is recreated; each bind replaces its sections instead of building a new adapter.
     */
    private val adapter by lazy { IngredientsRecyclerViewAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recipe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<NavigationBar>(R.id.navigationBar)
            .setScrollView(view.findViewById<NestedScrollView>(R.id.nestedScrollView))
        view.findViewById<RecyclerView>(R.id.ingredientsRecyclerView).adapter = adapter
        // Observed with viewLifecycleOwner, so the observer ends with the view; bindRecipe calls
        // requireView and needs a live view.
        session.observeProfile(viewLifecycleOwner) { bindRecipe() }

        // Binds here whether or not the profile observer fires; a repeat bind replaces the content
        // it set before rather than adding to it.
        bindRecipe()

        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    NavHostFragment.findNavController(this@RecipeFragment).navigateUp()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The fallback to Recipe() means every later step gets a non-null recipe even for an unknown
     * id.
     */
    private fun bindRecipe() {
        val recipe = content.findRecipe(navArgs.recipeId)
            ?: Recipe()

        // The title comes from the navigation argument rather than the recipe, so it still shows
        // when the lookup falls back.
        requireView().findViewById<NavigationBar>(R.id.navigationBar).setTitle(navArgs.mealName)

        val imageView = requireView().findViewById<ImageView>(R.id.imageView)
        imageView.setSecureImage(pickRecipeImage(recipe))

        requireView().findViewById<RecipeMetadataView>(R.id.metaDataView).setRecipe(recipe)

        adapter.setSections(recipe.sections)

        // With no directions, the title and card are hidden; a later bind that brings directions
        // makes them visible again.
        if (recipe.directions.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.directionsTitleTextView).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.directionsWebCardView).visibility = View.VISIBLE
            // The article is loaded first, then the same web view and its card are handed to
            // resizeAfterLoad.
            requireView().findViewById<WebView>(R.id.directionsWebView).loadArticle(recipe.directions)
            requireView().findViewById<WebView>(R.id.directionsWebView).resizeAfterLoad(
                requireView().findViewById<WebView>(R.id.directionsWebView),
                requireView().findViewById<CardView>(R.id.directionsWebCardView)
            )
        } else {
            requireView().findViewById<TextView>(R.id.directionsTitleTextView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.directionsWebCardView).visibility = View.GONE
        }
    }
}
