/*
 * Turns a list of food plan days into one flat list for a RecyclerView: first today's image,
 * then one RecipeEntry for each recipe of every meal whose name matches mealType. The days setter
 * rebuilds items and notifies the view. getItemViewType tells headers from recipes by the entry's
 * class, and onBindViewHolder looks each recipe up in content to show its name and energy. Taps on
 * recipe rows reach the listener with the entry's recipeId and meal.
 */
package org.mellevan.food

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.mellevan.R
import org.mellevan.core.Content
import org.mellevan.model.FoodPlanDay
import org.mellevan.model.FoodPlanDayMeal
import org.mellevan.model.Session
import org.mellevan.referrals.pickFoodPlanDayImage
import org.mellevan.util.DateHelper
import org.mellevan.util.Energy
import org.mellevan.view.ScreenContext

class FoodMenuRecyclerViewAdapter(private val listener: RecipeSelectedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScreenContext {
    /**
     * The days setter fills meal with the name of the meal each recipe belongs to, and
     * onRecipeSelected receives that meal.
     */
    data class RecipeEntry(val meal: String = "", val recipeId: Int = 0)

    interface RecipeSelectedListener {
        fun onRecipeSelected(recipeId: Int, meal: String)
    }

    var days: List<FoodPlanDay> = emptyList()
        set(value) {
            field = value
            items = arrayListOf()

            // Today's weekday number indexes days, so days must hold an entry at that index;
            // otherwise the lookup throws, and an empty list always throws.
            val dayNumber = DateHelper.dayOfWeekNumber(Date())
            items.add(days[dayNumber].pickFoodPlanDayImage())

            // Example: with mealType "Lunch" and a day whose Lunch meal lists recipes 3 and 7,
            // RecipeEntry(recipeId = 3) and RecipeEntry(recipeId = 7) are appended after the
            // earlier entries.
            for (day in days) {
                val meals: List<FoodPlanDayMeal> = day.meals.filter { it.name == mealType }

                val foodMenuItemArray: ArrayList<RecipeEntry> = arrayListOf()
                for (foodPlanMeal in meals) {
                    val recipes = foodPlanMeal.recipes.map { RecipeEntry(meal = foodPlanMeal.name, recipeId = it.recipeId) }
                    foodMenuItemArray.addAll(recipes)
                }

                // A day with no matching meal or no recipes is skipped and the later days are
                // still added.
                if (meals.isEmpty() || foodMenuItemArray.isEmpty()) {
                    continue
                }
                items.addAll(foodMenuItemArray)
            }

            notifyDataSetChanged()
        }

    private var items: ArrayList<Any> = ArrayList()
    /**
     * The days setter reads this while filtering, so it must be assigned before days.
     */
    var mealType : String = ""

    private enum class ViewType(val value: Int) {
        Header(0),
        RecipeEntry(1)
    }

    /**
     * Anything that is not a RecipeEntry, including the first entry, is treated as a header.
     */
    override fun getItemViewType(i: Int): Int {
        if (items[i] is RecipeEntry) {
            return FoodMenuRecyclerViewAdapter.ViewType.RecipeEntry.value
        } else {
            return FoodMenuRecyclerViewAdapter.ViewType.Header.value
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FoodMenuRecyclerViewAdapter.ViewType.Header.value) {
            return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.foodplan_image_view, parent, false))
        } else if (viewType == FoodMenuRecyclerViewAdapter.ViewType.RecipeEntry.value) {
            return RecipeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recipe_list, parent, false)).apply { itemView.setOnClickListener { onItemClick(adapterPosition) }; }
        } else {
            throw Exception("FoodPlanDayRecyclerViewAdapter: unknown ViewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == FoodMenuRecyclerViewAdapter.ViewType.Header.value) {
            // The header only gets an image when its entry is a String; otherwise the bind returns
            // and leaves the view untouched.
            val imageUrl: String? = items[position] as? String
            if (holder !is HeaderViewHolder || imageUrl == null) {
                return
            }

            DateHelper.setSecureImage(holder.itemView.findViewById<ImageView>(R.id.imageView), imageUrl)
            return
        } else if (holder.itemViewType == FoodMenuRecyclerViewAdapter.ViewType.RecipeEntry.value) {
            if (holder !is RecipeViewHolder) {
                return
            }

            val setModel: RecipeEntry? = items[position] as? RecipeEntry
            if (setModel == null) {
                return
            }

            val recipeID = setModel.recipeId
            // A recipe missing from content leaves the row's views as they were.
            val recipe = content.getRecipe(recipeID) ?: return
            holder.itemView.findViewById<TextView>(R.id.titleTextView).text = recipe.name
            holder.itemView.findViewById<TextView>(R.id.energyTextView).text = Energy(recipe.calories).formatEnergy(session.profile.units)
            // Reading adapterPosition at click time keeps the index current after items move; this
            // replaces the listener set in onCreateViewHolder.
            holder.itemView.setOnClickListener { onItemClick(holder.adapterPosition) }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class RecipeViewHolder(view: View) : RecyclerView.ViewHolder(view)
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private fun onItemClick(position: Int) {
        /**
         * Header positions are ignored because the cast to RecipeEntry fails for them, and so is
         * NO_POSITION (-1), which a detached or changing row reports.
         */
        val item = items.getOrNull(position) as? RecipeEntry ?: return
        listener.onRecipeSelected(item.recipeId, item.meal)
    }

    /**
     * These ScreenContext members call their helpers on every access instead of caching the
     * result.
     */
    override val content: Content
        get() = org.mellevan.referrals.getContent(this)
    override val koin: org.koin.core.Koin
        get() = org.mellevan.referrals.getKoinScope(this)
    override val session: Session
        get() = org.mellevan.referrals.getSession2(this)
}
