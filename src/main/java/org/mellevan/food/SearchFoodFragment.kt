/*
 * Lets the user search foods by text and open the macros screen for a chosen result. The search
 * box's done or Enter action runs an API search and stores the query with a timestamp through the
 * search view model. The view model's live list of searches feeds the adapter's recent rows, and
 * tapping one runs that query again. A single click lambda on the adapter handles both row kinds,
 * told apart by view type. Results go to SearchFoodCallback, which is given this fragment.
 */
package org.mellevan.food

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.database.Search
import org.mellevan.database.TammyDatabase
import org.mellevan.model.Food
import org.mellevan.referrals.closeKeyboard
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar
import java.util.Date

class SearchFoodFragment : BaseFragment() {
    private val results = ArrayList<Food>()
    val navArgs: SearchFoodFragmentArgs by navArgs()
    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException; internal makes it reachable from the rest of the
     * module.
     */
    internal lateinit var foodAdapter: FoodRecyclerAdapter
    private lateinit var database: TammyDatabase.SearchViewModel
    /**
     * Copied from the navigation arguments in onViewCreated; other code can read it but only this
     * class sets it.
     */
    var recipeName: String = ""
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_food, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recipeName = navArgs.recipeName
        view.findViewById<NavigationBar>(R.id.navigationBar).setTitle(recipeName)

        database = TammyDatabase.SearchViewModel.getViewModel(requireActivity())
        foodAdapter = FoodRecyclerAdapter(view.context)
        { _: View, viewType: Int, searchValue: String, food: Food? ->
            when (viewType) {
                FoodRecyclerAdapter.ViewType.RECENT.value -> {
                    // Blank recent entries do nothing, and a rerun from this branch is not stored
                    // again as a new Search.
                    if (searchValue.isNotEmpty()) {
                        runSearch(searchValue)
                    }
                }
                FoodRecyclerAdapter.ViewType.RESULTS.value -> {
                    if (food != null) {
                        // Passes the chosen food, the recipe name, null and the date from this
                        // fragment's arguments.
                        val action = DiaryFragmentDirections.actionDiaryToMacros(
                            food,
                            recipeName,
                            null,
                            navArgs.date
                        )
                        NavHostFragment.findNavController(this).navigate(action)
                    }
                }
            }
        }.apply {
            // Inside apply, this is the new adapter.
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.searchRecyclerView)
            recyclerView.adapter = this
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<EditText>(R.id.foodSearchEditText)
                .setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
                    if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                        val searchText =
                            requireView().findViewById<EditText>(R.id.foodSearchEditText).text.toString()
                        // Unlike the recent-search branch, this path does not check for empty
                        // text, so an empty query is still searched and stored.
                        runSearch(searchText)

                        // Date().time is the current time in epoch milliseconds.
                        database.insert(Search(Date().time, searchText))

                        v.closeKeyboard()
                        return@setOnEditorActionListener true
                    }
                    // The keyboard is closed for unhandled actions as well; returning false leaves
                    // the event to default handling.
                    v.closeKeyboard()
                    return@setOnEditorActionListener false
                }
        }

        // Each change to the stored searches replaces the adapter's recent list; observing with
        // viewLifecycleOwner stops updates once the view is destroyed.
        database.searches.observe(viewLifecycleOwner) { search: List<Search> ->
            foodAdapter.recentSearches = search
        }

        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    NavHostFragment.findNavController(this@SearchFoodFragment).navigateUp()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun runSearch(searchText: String) {
        // The third argument is a new SearchFoodCallback that holds this fragment.
        api.searchFood(searchText, 20, SearchFoodCallback(this))
    }
}
