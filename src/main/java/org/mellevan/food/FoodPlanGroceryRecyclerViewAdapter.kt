/*
 * Merges the stored groceries and a day's plan ingredients into one checkbox list. The fragment
 * clears items, calls setGroceries and then setIngredients, which skips ingredients whose id
 * matches a listed grocery. Each row's view type comes from the class of its item. A grocery row
 * shows its saved checked state and gets a GroceryCheckListener. An ingredient row is always shown
 * unchecked and gets a GroceryItemClickListener.
 */
package org.mellevan.food

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.database.Groceries
import org.mellevan.model.FoodPlanWeekIngredient

class FoodPlanGroceryRecyclerViewAdapter (val onGroceryClick: (Groceries) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var groceries: List<Groceries> = emptyList()
    private var ingredients: List<FoodPlanWeekIngredient> = emptyList()

    enum class GroceriesType(val value: Int) {
        INGREDIENTS_VIEW(0),
        GROCERIES_VIEW(1)
    }


    var foodPlanId = -1
    var dayId = -1

    /**
     * Holds groceries first, then ingredients. Callers clear it before refilling, because both
     * setters only append.
     */
    val items = ArrayList<Any>()


    fun setGroceries(value: List<Groceries>) {
        groceries = value
        items.addAll(groceries)
        notifyDataSetChanged()
    }


    fun setIngredients(value: List<FoodPlanWeekIngredient>) {
        ingredients = value

        if (groceries.isNotEmpty()) {
            for (item in ingredients) {
                // An ingredient is added unless a grocery with its id is already listed, so the
                // ingredient list depends on the groceries already set; call setGroceries before
                // setIngredients.
                if (groceries.none { grocery -> grocery.id == item.id }) {
                    // For groceries with ids 2 and 5 and ingredients with ids 1, 2 and 3, items
                    // becomes grocery 2, grocery 5, ingredient 1, ingredient 3.
                    items.add(item)
                }
            }
        } else {
            // With no groceries, every ingredient is appended.
            items.addAll(ingredients)
        }

        notifyDataSetChanged()
    }

    inner class IngredientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Lets whatever receives the holder reach this adapter.
         */
        @JvmField val adapter = this@FoodPlanGroceryRecyclerViewAdapter
    }
    inner class GroceryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField val adapter = this@FoodPlanGroceryRecyclerViewAdapter
    }

    override fun getItemCount(): Int {
        return items.size
    }


    override fun getItemViewType(position: Int): Int {
        // Any item that is not a Groceries is treated as an ingredient row.
        return when(items[position]) {
            is Groceries -> GroceriesType.GROCERIES_VIEW.value
            else -> GroceriesType.INGREDIENTS_VIEW.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder.itemViewType == GroceriesType.GROCERIES_VIEW.value) {
            // bind the grocery
            (holder as? GroceryViewHolder)?.apply holder@{

                // This return exits onBindViewHolder when the item is not a grocery, so the row
                // keeps whatever it showed before.
                val grocery = (items[position] as? Groceries) ?: return

                itemView.apply {
                    findViewById<TextView>(R.id.titleTextView).text = grocery.name
                    findViewById<CheckBox>(R.id.checkBox).isChecked = grocery.isChecked
                    findViewById<CheckBox>(R.id.checkBox).setOnClickListener(GroceryCheckListener(this, this@holder, grocery))
                }
            }
        } else {
            // bind the ingredient
            (holder as? IngredientViewHolder)?.apply holder@{

                val ingredient = (items[position] as? FoodPlanWeekIngredient) ?: return

                itemView.apply {
                    findViewById<TextView>(R.id.titleTextView).text = ingredient.ingredient
                    // Ingredient rows always start unchecked.
                    findViewById<CheckBox>(R.id.checkBox).isChecked = false
                    findViewById<CheckBox>(R.id.checkBox).setOnClickListener(GroceryItemClickListener(this@holder, ingredient))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Both types inflate the same layout; the view type only picks the holder class, which
        // decides the branch taken in onBindViewHolder.
        return if (viewType == GroceriesType.GROCERIES_VIEW.value) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.checkbox_list_item, parent, false)
            GroceryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.checkbox_list_item, parent, false)
            IngredientViewHolder(view)
        }
    }
}
