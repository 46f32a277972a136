/*
 * Shows one food-plan day as a scrolling list: a header with an image, the weekday name and a
 * calorie total, then each meal's title row followed by one row per recipe. Setting day flattens
 * the day into the mixed-type items list. getItemViewType picks a row kind from each item's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from items and
 * the recipe content. Tapping a recipe row looks up its RecipeEntry by position and passes the
 * recipe id and meal title to the listener.
 */
package org.mellevan.food

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormatSymbols
import org.mellevan.R
import org.mellevan.model.FoodPlanDay
import org.mellevan.model.Meal
import org.mellevan.model.Recipe
import org.mellevan.referrals.pickFoodPlanDayImage
import org.mellevan.util.Energy
import org.mellevan.util.setSecureImage
import org.mellevan.view.ScreenContext

class FoodPlanDayRecyclerViewAdapter(
    private val listener: OnRecipeClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScreenContext {

    interface OnRecipeClickListener {
        /**
         * meal carries the meal's display title from getTitle, not its option value.
         */
        fun onRecipeClick(recipeId: Int, meal: String)
    }

    /**
     * value is the int RecyclerView stores as the view type; onCreateViewHolder and
     * onBindViewHolder compare against these ints, so they must stay distinct.
     */
    private enum class ViewType(val value: Int) {
        Header(0),
        Meal(1),
        RecipeEntry(2)
    }

    /**
     * meal is the title text shown for the meal; recipeId is resolved to a Recipe through content
     * only when the row binds.
     */
    data class RecipeEntry(val meal: String = "", val recipeId: Int = 0)

    /**
     * Index 0 holds the header image, Meal objects mark title rows and RecipeEntry objects mark
     * recipe rows; getItemViewType dispatches on their class.
     */
    private var items: ArrayList<Any> = ArrayList()

    // Setting a day rebuilds the list: header image, then each meal followed by its recipes
    var day: FoodPlanDay = FoodPlanDay()
        set(value) {
            field = value
            this.items = ArrayList()

            items.add(pickFoodPlanDayImage(value))

            /**
             * Meals follow the order of Meal.options, not the order in the day. A meal with no
             * recipes gets no title row.
             */
            for (meal in Meal.options) {
                // Meal entries with the same name merge under one title, so a breakfast with 2
                // recipes and another with 1 give one title and 3 rows.
                val recipeEntries = value.meals
                    .filter { it.name == meal.value }
                    .flatMap { it.recipes.map { recipe -> RecipeEntry(meal.getTitle(), recipe.recipeId) } }

                if (recipeEntries.isNotEmpty()) {
                    items.add(meal)
                    items.addAll(recipeEntries)
                }
            }

            /**
             * A full refresh is used because the list's length and row kinds can all change.
             */
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        // Anything that is neither a Meal nor a RecipeEntry, such as the header image, gets the
        // Header type.
        return when {
            item is Meal -> ViewType.Meal.value
            item is RecipeEntry -> ViewType.RecipeEntry.value
            else -> ViewType.Header.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType

        when (viewType) {
            ViewType.Header.value -> {
                // A failed cast returns early, leaving the recycled row with its previous content.
                val headerViewHolder = (holder as? HeaderViewHolder) ?: return
                val item = items[position] as? String ?: return

                with(headerViewHolder.itemView) {
                    this.findViewById<ImageView>(R.id.imageView).setSecureImage(item)

                    val symbols = DateFormatSymbols.getInstance()
                    // The weekdays array is indexed like Calendar, starting at 1 with an empty
                    // index 0, so day.position 0 maps to Sunday and it must stay within 0 to 6.
                    this.findViewById<TextView>(R.id.dayTextView).text = symbols.weekdays[day.position + 1]

                    val profile = session.profile

                    // Recipes missing from the content count as an empty Recipe
                    val totalCalories = day.meals
                        .flatMap { it.recipes }
                        .map { ScreenContext.instance().content.getRecipe(it.recipeId) ?: Recipe() }
                        .map { it.calories }
                        .sum()
                        .toDouble()

                    val calories = Energy(totalCalories)

                    val totalCaloriesText = SpannableStringBuilder()
                    val energyString = String.format(
                        resources.getString(R.string.total_calories),
                        calories.formatEnergy(profile.units)
                    )
                    totalCaloriesText.append(energyString)

                    // The offset is the daily target minus the day's total: a 2000 target and a
                    // 2300 total give -300, which selects the over text and shows 300 after abs
                    // converts it to profile units.
                    val offsetCalories = Energy(profile.dailyCalories - calories.kilocalories)
                    // Only an exact match with the target skips the suffix.
                    if (offsetCalories.kilocalories != 0.0) {
                        val overUnderResId =
                            if (offsetCalories.kilocalories < 0) R.string.total_calories_over
                            else R.string.total_calories_under

                        var offsetString = " " + String.format(
                            resources.getString(overUnderResId),
                            Math.abs(offsetCalories.getEnergyIn(profile.units))
                        )

                        val spannableOffsetCaloriesString = SpannableString(offsetString)
                        // The grey span covers the whole suffix, including its leading space.
                        spannableOffsetCaloriesString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.tammyfit_gray)),
                                0, offsetString.length, 0)

                        totalCaloriesText.append(spannableOffsetCaloriesString)
                    }

                    this.findViewById<TextView>(R.id.totalTextView).text = totalCaloriesText
                }
            }

            ViewType.Meal.value -> {
                val mealViewHolder = (holder as? MealViewHolder) ?: return
                val item = items[position] as? Meal ?: return

                with(mealViewHolder.itemView) {
                    this.findViewById<TextView>(R.id.titleTextView).text = item.getTitle()
                }
            }

            ViewType.RecipeEntry.value -> {
                val recipeViewHolder = (holder as? RecipeViewHolder) ?: return
                val item = items[position] as? RecipeEntry ?: return
                // A recipe missing from content leaves this row unbound, whereas the header total
                // counts it as an empty Recipe.
                val recipe = content.getRecipe(item.recipeId) ?: return

                with(recipeViewHolder.itemView) {
                    val titleTextView = findViewById<TextView>(R.id.titleTextView)

                    titleTextView.text = recipe.name

                    findViewById<TextView>(R.id.energyTextView).text = Energy(recipe.calories.toDouble()).formatEnergy(session.profile.units)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ViewType.Header.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.foodplan_image_list_item, parent, false)

                return HeaderViewHolder(view)
            }

            ViewType.Meal.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.meal_list_item, parent, false)

                return MealViewHolder(view)
            }

            ViewType.RecipeEntry.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.recipe_list_item, parent, false)
                val recipeViewHolder = RecipeViewHolder(view)

                // adapterPosition is read when the click happens, not at bind, so a row that has
                // moved still reports its current item.
                recipeViewHolder.itemView.setOnClickListener { onItemClick(this@FoodPlanDayRecyclerViewAdapter, recipeViewHolder.adapterPosition) }

                return recipeViewHolder
            }

            else -> throw Exception("FoodPlanDayRecyclerViewAdapter: unknown ViewType")
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * These holders keep no view references, so each bind looks up its views with findViewById.
     */
    inner class HeaderViewHolder(view: View): RecyclerView.ViewHolder(view)
    inner class MealViewHolder(view: View): RecyclerView.ViewHolder(view)
    inner class RecipeViewHolder(view: View): RecyclerView.ViewHolder(view)

    companion object {
        /**
         * Runs from the item's click listener; adapterPosition can be RecyclerView.NO_POSITION
         * (-1) while the view is detached or the list is changing; that click is ignored.
         */
        private fun onItemClick(adapter: FoodPlanDayRecyclerViewAdapter, position: Int) {
            // getOrNull and the RecipeEntry cast also drop a stale position that now points at a
            // header or meal row or lies past the end of the list.
            val item = adapter.items.getOrNull(position) as? RecipeEntry ?: return

            adapter.listener.onRecipeClick(item.recipeId, item.meal)
        }
    }
}
