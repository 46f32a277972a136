/*
 * On click, posts a SHOW_MACROS_OR_RECIPE_FRAGMENT record on the EventBus. The record carries the
 * adapter's date in milliseconds and a CustomRecipe built from the event, flagged as a custom
 * recipe with adding turned off.
 */
package org.mellevan.diary

import android.view.View
import org.greenrobot.eventbus.EventBus
import org.mellevan.model.Event
import org.mellevan.util.CallbackEventID
import org.mellevan.util.CustomRecipe
import org.mellevan.util.EventRecord

internal class OpenCustomRecipeClickListener( private val holder: MealDiaryAdapter.EventViewHolder,private val event: Event) : View.OnClickListener{
    override fun onClick(v: View) {
        // Every event field is force-unwrapped, so a null id, macro, title or meal name throws on
        // click. The integer macros are widened to Double.
        EventBus.getDefault().post(EventRecord(CallbackEventID.SHOW_MACROS_OR_RECIPE_FRAGMENT.value,
            holder.adapter.date.time, 0, CustomRecipe(
                recipeID = event.recipeId!!,
                fat = event.fat!!.toDouble(),
                carbs = event.carbohydrates!!.toDouble(),
                protein = event.protein!!.toDouble(),
                calories = event.calories!!.toDouble(),
                name = event.foodTitle!!,
                mealName = event.mealName!!,
                isAddAllowed = false,
                isACustomRecipe = true
            ), 4,
        ))


    }
}
