/*
 * Handles a click on a grocery row by copying the row's checkbox state onto its Groceries item,
 * then passing that item to the adapter's onGroceryClick callback.
 */
package org.mellevan.food

import android.view.View
import android.widget.CheckBox
import org.mellevan.R
import org.mellevan.database.Groceries

internal class GroceryCheckListener(
    private val view: View,
    private val holder: FoodPlanGroceryRecyclerViewAdapter.GroceryViewHolder,
    private val item: Groceries
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Read the state from the bound item view, not the clicked view
        item.isChecked = this.view.findViewById<CheckBox>(R.id.checkBox).isChecked

        // The item is updated before the callback runs, so the callback always sees the new
        // checked state.
        holder.adapter.onGroceryClick.invoke(item)
    }
}
