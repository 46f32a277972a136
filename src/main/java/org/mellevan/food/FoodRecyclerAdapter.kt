/*
 * Drives a food search list that shows one of four modes at a time: search results, recent
 * searches, a "No Results Found" row or an empty placeholder. The caller assigns results and
 * recentSearches, and each setter redraws the whole list. The flags resultsShown and
 * noResultsFound redraw nothing when changed, so a flag change only takes effect at the next list
 * assignment. getItemCount and getItemViewType read the same state to choose the mode, and taps on
 * result, recent or no-result rows go to the constructor's callback.
 */
package org.mellevan.food

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.empty_search.view.*
import kotlinx.android.synthetic.main.food_list_item.view.*
import org.mellevan.R
import org.mellevan.database.Search
import org.mellevan.model.Food
import org.mellevan.util.Energy
import org.mellevan.view.ScreenContext

internal class FoodRecyclerAdapter(context: Context, onClickCallback: (View, Int, String, Food?) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScreenContext {
    /**
     * These integers are what getItemViewType returns, what the create and bind methods compare
     * against, and the second argument given to the click callback.
     */
    enum class ViewType(val value: Int) {
        EMPTY(0),
        RESULTS(1),
        RECENT(2),
        NO_RESULT(3)
    }

    /**
     * Called with the tapped view, a ViewType value, the row's text (empty for results) and the
     * Food (null unless a result row).
     */
    val onItemClickCallback: (View, Int, String, Food?) -> Unit =
        onClickCallback

    internal var results: List<Food> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    internal var recentSearches: List<Search> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * resultsShown selects the results list and noResultsFound selects the single "No Results
     * Found" row; both are set from outside.
     */
    internal var resultsShown = false
    internal var noResultsFound = false

    /**
     * Examples: no results and no recents give 1 placeholder row; 5 results with resultsShown give
     * 5; no results with noResultsFound give 1; 3 results with resultsShown false fall through to
     * recentSearches.size.
     */
    override fun getItemCount(): Int {
        if (results.isEmpty() && recentSearches.isEmpty()) {
            return 1
        }
        if ((results.isNotEmpty() && resultsShown)) {
            return results.size
        }
        if (results.isEmpty() && noResultsFound) {
            return 1
        }
        return recentSearches.size
    }

    /**
     * Every position gets the same type, so the list is always in a single mode. NO_RESULT also
     * needs resultsShown false, and any other state is treated as RECENT.
     */
    override fun getItemViewType(position: Int): Int {
        if (results.isEmpty() && recentSearches.isEmpty()) {
            return ViewType.EMPTY.value
        }
        if (results.isNotEmpty() && resultsShown) {
            return ViewType.RESULTS.value
        }
        if (results.isEmpty() && noResultsFound && !resultsShown) {
            return ViewType.NO_RESULT.value
        }
        return ViewType.RECENT.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is read from the holder, so binding follows the type the holder was created
        // for.
        val viewType = holder.itemViewType

        // item list
        if (viewType == ViewType.RESULTS.value) {
            if (holder is ResultViewHolder) {
                holder.bind(results[position], position)
            }

            // no results found
        } else if (viewType == ViewType.NO_RESULT.value) {
            if (holder is NoResultViewHolder) {
                // The no-result row is clickable and reports the same way as a recent-search row.
                holder.itemView.setOnClickListener(holder)
                holder.itemView.emptySearchTextView.text =
                    "No Results Found"
            }

            // recent search
        } else if (viewType == ViewType.RECENT.value) {
            if (holder is RecentViewHolder) {
                // In RECENT mode the position indexes recentSearches directly.
                val recentSearch = recentSearches[position].name

                holder.itemView.setOnClickListener(holder)
                holder.itemView.emptySearchTextView.text =
                    recentSearch
            }

            // no recent search
        } else if (viewType == ViewType.EMPTY.value) {
            if (holder is EmptyViewHolder) {
                // do nothing
            }
        }
    }

    /**
     * Three of the four types inflate empty_search and differ only in holder class and click
     * handling; any unrecognised type gets an EmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ViewType.RESULTS.value) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.food_list_item, parent, false)
            return ResultViewHolder(v)
        } else if (viewType == ViewType.RECENT.value) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.empty_search, parent, false)
            return RecentViewHolder(v)
        } else if (viewType == ViewType.NO_RESULT.value) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.empty_search, parent, false)
            return NoResultViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.empty_search, parent, false)
            return EmptyViewHolder(v)
        }
    }

    internal inner class ResultViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Saved at bind time so onClick can look up the food in the current results list.
         */
        private var position = 0

        fun bind(food: Food, position: Int) {
            this.position = position
            itemView.setOnClickListener(this)

            // Strips span tags from the description, e.g. "<span>Apple</span> pie" becomes "Apple
            // pie".
            itemView.foodName.text =
                food.description
                    .replace("</span>", "")
                    .replace("<span>", "")

            // Converts the calories into the profile's units and truncates with toInt, so 95.8
            // shows as "95" followed by a space and the unit name.
            val energy = Energy(food.calories)
            itemView.caloriesTextView.text =
                "" + energy.getEnergyIn(session.profile.units).toInt() + ' ' +
                    energy.getEnergyUnitName(session.profile.units)
        }

        override fun onClick(v: View) {
            onItemClickCallback(v, ViewType.RESULTS.value, "", results[position])
        }
    }

    internal inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    internal inner class RecentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The string passed is the recent search's name, read back from the row's text view, with
         * no Food.
         */
        override fun onClick(v: View) {
            onItemClickCallback(
                v,
                ViewType.RECENT.value,
                itemView.emptySearchTextView.text.toString(),
                null
            )
        }
    }

    internal inner class NoResultViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Reports ViewType.RECENT.value with the displayed "No Results Found" text, so the
         * callback receives it like a recent-search tap.
         */
        override fun onClick(v: View) {
            onItemClickCallback(
                v,
                ViewType.RECENT.value,
                itemView.emptySearchTextView.text.toString(),
                null
            )
        }
    }
}
