/*
 * Records a recipe as eaten once the row's checkbox reads checked. It builds a RecipeAdded event
 * for the adapter's date and meal, copies in the recipe's name, id and macros, and locks the
 * checkbox. The event is then sent through addEvent2. Success posts a RELOAD_ALL_EVENTS record,
 * while an error shows a toast and unlocks the box for another try.
 */
package org.mellevan.diary

import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import org.greenrobot.eventbus.EventBus
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.Recipe
import org.mellevan.util.CallbackEventID
import org.mellevan.util.DateHelper
import org.mellevan.util.EventRecord

/*
 * This listens to clicks on individual Recipe rows
 *
 * when the row's checkbox is checked, the recipe is added to the diary as a consumed meal
 */
internal class RecipeCheckedClickListener(private val view: View,private val holder: MealDiaryAdapter.MealPlanViewHolder, private val recipe: Recipe) : View.OnClickListener {

    override fun onClick(v: View) {
        val checkbox=view.findViewById<CheckBox>(R.id.checkBox)
        // When the box reads unchecked, the click does nothing; no event is removed.
        if(checkbox.isChecked){
            var event: Event? = null
            // For today the constructor's default date is kept. Any other day passes the adapter's
            // date explicitly.
            if (DateHelper.isToday(holder.adapter.date)) {
                // add to "today"
                event = Event(EventType.RecipeAdded)
            } else {
                // add on another date
                event = Event(EventType.RecipeAdded, date = holder.adapter.date)
            }
            event.mealName=holder.adapter.mealName
            event.foodTitle=recipe.name
            // toInt truncates toward zero, so 12.9 g of carbs is stored as 12.
            event.carbohydrates=recipe.carbs.toInt()
            event.fat=recipe.fat.toInt()
            event.recipeId=recipe.id
            event.protein=recipe.protein.toInt()
            event.calories=recipe.calories.toInt()
            event.consumedMeal=true
            checkbox.isChecked=true
            // The box is locked before the request starts, so it can't be toggled while the add is
            // pending.
            checkbox.isEnabled=false
            holder.adapter.api.addEvent2(event, object: Api.ApiListener {


                override fun onEmpty() {
                    EventBus.getDefault().post(EventRecord(CallbackEventID.RELOAD_ALL_EVENTS.value, 0, 0, null, 14))
                }

                override fun onError(error: Throwable) {
                    Toast.makeText(this@RecipeCheckedClickListener.view.context,error.message.toString(), Toast.LENGTH_LONG).show()
                    // Reverts the box so the user can try the add again.
                    checkbox.isChecked=false
                    checkbox.isEnabled=true
                }
            })

        }

    }
}
