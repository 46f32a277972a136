/*
 * Turns the outcome of an Api food search into the search fragment's adapter state. An empty reply
 * or an error clears the results and flags that no results were found, while a reply with foods
 * fills the results and marks them as shown.
 */
package org.mellevan.food

import android.util.Log
import org.mellevan.core.Api
import org.mellevan.model.Foods

class SearchFoodCallback(private val fragment: SearchFoodFragment) : Api.ApiListener {
    override fun onEmpty() {
        fragment.foodAdapter.resultsShown = false
        fragment.foodAdapter.noResultsFound = true
        fragment.foodAdapter.results = emptyList()
    }

    override fun onError(t: Throwable) {
        Log.d("SEARCH", t.localizedMessage.toString())
        fragment.foodAdapter.results = emptyList()
        fragment.foodAdapter.resultsShown = false
        fragment.foodAdapter.noResultsFound = true
    }

    override fun onFoods(foods: Foods) {
        fragment.foodAdapter.results = foods.items
        // A successful result shows the results as well as filling the adapter with them.
        fragment.foodAdapter.resultsShown = true
        fragment.foodAdapter.noResultsFound = false
    }
}
