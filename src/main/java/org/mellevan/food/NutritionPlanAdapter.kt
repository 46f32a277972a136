/*
 * Shows nutrition plans in a RecyclerView, one row per plan with its name and a thumbnail.
 * Assigning plans keeps the list in the order given, unlike the sorted food-plan list, and redraws
 * every row. Each holder gets one NutritionPlanClickListener when it is created. Binding picks the
 * plan at the position and sets its title and image.
 */
package org.mellevan.food

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.NutritionPlan
import org.mellevan.util.setSecureImage

class NutritionPlanAdapter(
    val listener: OnNutritionPlanClickListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var plans = emptyList<NutritionPlan>()
        set(value) {
            field = value
            // Every assignment redraws all rows, even when the contents did not change.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This reuses the food-plan row layout, so binding depends on that layout containing the
        // titleTextView and imageView ids.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.foodplans_list_item, parent, false)
        val holder = NutritionPlanViewHolder(view)
        holder.itemView.setOnClickListener(
            NutritionPlanClickListener(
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
        val nutritionPlan = plans[index]

        // This cast holds because onCreateViewHolder only creates NutritionPlanViewHolder
        // instances.
        val nutritionPlanViewHolder = holder as NutritionPlanViewHolder
        val view = nutritionPlanViewHolder.itemView
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)

        titleTextView.text = nutritionPlan.name

        val ivRecipe = view.findViewById<ImageView>(R.id.imageView)
        // The thumbnail is the first non-empty value in the order x2, x3, x1. For example, x2
        // empty and x3 set to "u" gives "u", and when all three are empty null is passed.
        ivRecipe.setSecureImage(arrayOf(
            nutritionPlan.thumbnailx2Url,
            nutritionPlan.thumbnailx3Url,
            nutritionPlan.thumbnailx1Url)
            .firstOrNull { it.isNotEmpty() })
    }

    interface OnNutritionPlanClickListener {
        fun onNutritionPlanClick(nutritionPlan: NutritionPlan)
    }

    inner class NutritionPlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
