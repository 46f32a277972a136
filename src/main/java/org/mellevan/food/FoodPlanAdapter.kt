/*
 * Shows food plans in a RecyclerView, one row per plan with its name and image. Assigning plans
 * sorts the list and redraws every row. Each new holder gets a single FoodPlanClickListener tied
 * to this adapter and that holder. Binding reads the plan at the given position and fills the
 * title and image views, and the listener passed in is exposed for the click handling.
 */
package org.mellevan.food

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.FoodPlan
import org.mellevan.util.image
import org.mellevan.util.setSecureImage

class FoodPlanAdapter(
    val listener: OnFoodPlanClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var plans = emptyList<FoodPlan>()
        set(value) {
            // sortedWith is stable, so the FoodPlanComparator order wins and the
            // FoodPlanOrderComparator order only breaks its ties.
            field = value.sortedWith(FoodPlanOrderComparator()).sortedWith(FoodPlanComparator())
            // Every assignment redraws all rows, even when the new list equals the old one.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.foodplans_list_item, parent, false)
        val holder = FoodPlanViewHolder(view)
        // The click listener is attached once per holder when it is created, not on each bind.
        holder.itemView.setOnClickListener(
            FoodPlanClickListener(
                this,
                holder
            )
        )
        return holder
    }

    override fun getItemCount(): Int {
        return plans.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        index: Int
    ) {
        val foodPlans = plans[index]

        // This cast holds because onCreateViewHolder only ever creates FoodPlanViewHolder
        // instances.
        val foodPlanViewHolder = holder as FoodPlanViewHolder
        val view = foodPlanViewHolder.itemView
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)

        titleTextView.text = foodPlans.name

        val ivRecipe = view.findViewById<ImageView>(R.id.imageView)
        ivRecipe.setSecureImage(foodPlans.image())
    }

    interface OnFoodPlanClickListener {
        fun onFoodPlanClick(foodPlan: FoodPlan)
    }

    inner class FoodPlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
