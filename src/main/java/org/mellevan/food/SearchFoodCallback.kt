package org.mellevan.food

import android.util.Log
import org.mellevan.core.Api
import org.mellevan.model.Foods

/**
 * Maps API outcomes onto the adapter's loading, empty and data states for the search screen.
 */
class SearchFoodCallback(private val fragment: SearchFoodFragment) : Api.ApiListener {
    override fun onEmpty() {
        fragment.foodAdapter.setLoading(false)
        fragment.foodAdapter.setEmpty(true)
        fragment.foodAdapter.setData(emptyList())
    }

    /**
     * An error shows the same empty state as a search with no results.
     */
    override fun onError(t: Throwable) {
        Log.d("SEARCH", t.localizedMessage.toString())
        fragment.foodAdapter.setData(emptyList())
        fragment.foodAdapter.setLoading(false)
        fragment.foodAdapter.setEmpty(true)
    }

    override fun onFoods(foods: Foods) {
        fragment.foodAdapter.setData(foods.items)
        // A successful result leaves the adapter in the loading state as well as filling it with
        // data.
        fragment.foodAdapter.setLoading(true)
        fragment.foodAdapter.setEmpty(false)
    }
}
