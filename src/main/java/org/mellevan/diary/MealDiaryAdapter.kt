/*
 * Feeds a RecyclerView with the rows for one named meal on one date. The rows mix logged diary
 * events with recipes planned for that meal. setEvents and setPlan both append to a single mixed
 * list. getItemViewType decides the row kind by whether the item is an Event, and onBindViewHolder
 * fills the shared row layout and attaches a different set of click listeners for each kind.
 * setPlan skips recipes against events already in the list, so setEvents has to run first for that
 * check to see them.
 */
package org.mellevan.diary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.mellevan.R
import org.mellevan.food.FoodMenuRecyclerViewAdapter
import org.mellevan.model.Event
import org.mellevan.model.FoodPlanDay
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getSession
import org.mellevan.util.Energy
import org.mellevan.view.ScreenContext

class MealDiaryAdapter(val date: Date, val mealName: String)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScreenContext {
    /**
     * Kept only as the last value given to setPlan; rows are built from items.
     */
    private var plan: FoodPlanDay = FoodPlanDay()
    private var events: List<Event> = emptyList()
    /**
     * Holds Event objects and FoodMenuItem objects in insertion order. It is only ever appended
     * to, so each set call adds to the rows already present.
     */
    private val items: MutableList<Any> = mutableListOf()


    /**
     * The types used by the list.
     */
    enum class MealViewType(val value: Int) {
        // These ints are what getItemViewType returns and what onCreateViewHolder and
        // onBindViewHolder switch on.
        MEAL_PLAN_VIEW(0),
        EVENTS_MEAL_VIEW(1),
    }
    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    inner class MealPlanViewHolder(view: View)
        : RecyclerView.ViewHolder(view) {
        @JvmField val adapter = this@MealDiaryAdapter
    }

    inner class EventViewHolder(view: View)
        : RecyclerView.ViewHolder(view) {
        @JvmField val adapter = this@MealDiaryAdapter
    }

    override fun getItemViewType(position: Int): Int {
        /**
         * Any item that is not an Event is treated as a plan row; the binder then casts it with
         * as? and leaves the row blank if the cast fails.
         */
        return if (items[position] is Event) {
            MealViewType.EVENTS_MEAL_VIEW.value
        } else {
            MealViewType.MEAL_PLAN_VIEW.value
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
        : RecyclerView.ViewHolder {
        // Both row kinds inflate the same checkbox layout and differ only in how they are bound.
        // The else case cannot be reached from getItemViewType, which returns only 0 or 1.
        return when (viewType) {
            MealViewType.EVENTS_MEAL_VIEW.value -> { // create a new view
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.checked_food_list, parent, false)
                EventViewHolder(view)
            }
            MealViewType.MEAL_PLAN_VIEW.value -> { // create a new meal view
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.checked_food_list, parent, false)
                MealPlanViewHolder(view)
            }
            else -> {
                throw UnsupportedOperationException("ViewType not Supported")
            }
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        when (holder.itemViewType) {
            MealViewType.EVENTS_MEAL_VIEW.value -> {
                if (items.isNotEmpty()) {
                    val eventViewholder = holder as? EventViewHolder
                    if (eventViewholder != null) {
                        // A failed cast leaves the view as inflated or as last bound.
                        val event = items[position] as? Event

                        event?.let { event ->
                            eventViewholder.itemView.let { itemView ->
                                itemView.findViewById<TextView>(R.id.titleTextView).let {
                                    it.text = event.foodTitle
                                }
                                itemView.findViewById<CheckBox>(R.id.checkBox).let {
                                    // A null consumedMeal counts as not consumed.
                                    it.isChecked = event.consumedMeal == true
                                }
                                // The energy label is cleared, then written when the event has a
                                // calorie value.
                                itemView.findViewById<TextView>(R.id.titleEnergyLabel).text = ""
                                event.calories?.let { calories ->
                                    val energyString = Energy(calories)
                                    itemView.findViewById<TextView>(R.id.titleEnergyLabel).let {
                                        // "%.0f" rounds to a whole number, so 123.6 in the
                                        // profile's unit shows as "124" followed by the unit
                                        // symbol.
                                        it.text = StringBuilder().append(
                                            "${String.format("%.0f",
                                                energyString.getEnergyIn(getSession().profile.units))
                                            } ${energyString.getUnitSymbol(getSession().profile.units)}"
                                        ).toString()
                                    }
                                }
                                // Listeners are replaced on every bind, so a recycled holder acts
                                // on the event now shown rather than an earlier one.
                                itemView.findViewById<CheckBox>(R.id.checkBox).let {
                                    it.setOnClickListener(
                                        EventConsumedClickListener(itemView,eventViewholder,event)
                                    )
                                }
                                itemView.findViewById<TextView>(R.id.titleEnergyLabel).let {
                                    it.setOnClickListener(OpenCustomRecipeClickListener(eventViewholder,event))
                                }
                                itemView.findViewById<TextView>(R.id.titleTextView).let {
                                    it.setOnClickListener(OpenCustomRecipeAltClickListener(eventViewholder,event))
                                }
                            }
                        }
                    }
                }
                return
            }
            MealViewType.MEAL_PLAN_VIEW.value -> {
                if (items.isNotEmpty()) {
                    val mealPlanHolder = holder as? MealPlanViewHolder
                    if (mealPlanHolder != null) {
                        val foodMenuItem = items[position] as? FoodMenuRecyclerViewAdapter.RecipeEntry
                        foodMenuItem?.let {
                            // A recipe id the content store cannot resolve leaves the row unbound.
                            getContent().getRecipe(it.recipeId)?.let { recipe ->
                                mealPlanHolder.itemView.let { itemView ->
                                    itemView.findViewById<TextView>(R.id.titleTextView).let {
                                        it.text = recipe.name
                                    }
                                    itemView.findViewById<TextView>(R.id.titleEnergyLabel)
                                        .let {
                                            it.text =
                                                getSession().profile.units.let { it1 ->
                                                    Energy(recipe.calories).formatEnergy(
                                                        it1
                                                    )
                                                }
                                        }
                                    itemView.findViewById<CheckBox>(R.id.checkBox)
                                        .let {
                                            it.setOnClickListener(
                                                RecipeCheckedClickListener(
                                                    itemView,
                                                    mealPlanHolder,
                                                    recipe
                                                )
                                            )
                                        }
                                    itemView.findViewById<TextView>(R.id.titleTextView)
                                        .let {
                                            it.setOnClickListener(
                                                MealRecipeClickListener(mealPlanHolder,recipe)
                                            )
                                        }
                                    itemView.findViewById<TextView>(R.id.titleEnergyLabel)
                                        .let {
                                            it.setOnClickListener(
                                                MealRecipeTapListener(mealPlanHolder,recipe)
                                            )
                                        }
                                }
                            }
                        }
                    }
                }
                return
            }
        }
    }

    // Return the size of the dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        // Counts both events and plan items, including any appended more than once.
        return items.size
    }

    /**
     * Walks the recipes of every plan meal whose name equals mealName and wraps each as a
     * FoodMenuItem. Recipes that already have an Event in items are skipped. For example, with
     * planned recipes A and B and an event for B, only A is added.
     */
    fun setPlan(value: FoodPlanDay) {
        plan = value

        plan.meals.filter { meal -> meal.name == mealName}.let { foodPlanDayMeals ->
            val mapped = foodPlanDayMeals.flatMap { plan ->
                plan.recipes.mapNotNull { foodPlanDay ->
                    val recipe = getContent().getRecipe(foodPlanDay.recipeId)
                    // When getRecipe returns null, recipe?.id is null, so an Event whose recipeId
                    // is null counts as a match here.
                    if
                        (items.none { item -> (item as? Event)?.recipeId == recipe?.id })
                    {
                        // The name is left empty; the binder looks the recipe up by recipeId and
                        // shows its name from there.
                        FoodMenuRecyclerViewAdapter.RecipeEntry(
                            meal = "",
                            recipeId = foodPlanDay.recipeId
                        )
                    } else {
                        // A consumed event already exists for this recipe
                        return@mapNotNull null
                    }
                }
            }

            // Appends and notifies only when some meal matched and produced items; an empty result
            // leaves the list untouched.
            if (foodPlanDayMeals.isNotEmpty() && mapped.isNotEmpty()) {
                items.addAll(mapped)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Events are appended after whatever items already exist; they are not replaced.
     */
    fun setEvents(value: List<Event>) {
        events = value
        items.addAll(events)
        // Rebinds every row, since no position range is tracked for the appended block.
        notifyDataSetChanged()
    }
}
