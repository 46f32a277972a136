/*
 * Toggles the consumed flag of a diary event when its row is clicked. The new state is sent to the
 * adapter's api as an update, the row's checkbox is set to match, and the checkbox is disabled. On
 * success a RELOAD_ALL_EVENTS record is posted on the EventBus. On error a toast shows the
 * message, the flag and checkbox go back to their earlier state, and the checkbox is enabled
 * again.
 */
package org.mellevan.diary

import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import org.greenrobot.eventbus.EventBus
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.util.CallbackEventID
import org.mellevan.util.EventRecord

internal class EventConsumedClickListener(private val view: View, private val holder: MealDiaryAdapter.EventViewHolder,private val event: Event) : View.OnClickListener{
    override fun onClick(v: View) {
        // The `== true` test sends a null flag to the else branch, so an event with no consumed
        // state is marked consumed.
        if (event.consumedMeal==true){
            Log.d("MEAL_DAIRY","consumed ")
            // The flag is flipped locally before the update is sent, and flipped back on error.
            event.consumedMeal=false
            // Both branches send the same RecipeAdded type and differ only in the consumedMeal
            // value carried by the event.
            holder.adapter.api.updateEvent(event,EventType.RecipeAdded.value,event,object : Api.ApiListener{
                override fun onEmpty() {
                    EventBus.getDefault().post(EventRecord(CallbackEventID.RELOAD_ALL_EVENTS.value, 0, 0, null, 14))
                }

                override fun onError(error: Throwable) {
                    Toast.makeText(view.context,error.message.toString(),Toast.LENGTH_LONG).show()
                    // Restores the pre-click state; this callback is the only path that enables
                    // the box again.
                    event.consumedMeal=true
                    val box=view.findViewById<CheckBox>(R.id.checkBox)
                    box.isChecked=true
                    box.isEnabled=true
                }

            })
            val checkbox=view.findViewById<CheckBox>(R.id.checkBox)
            checkbox.isChecked=false


        }else{
            Log.d("MEAL_DAIRY","unconsumed ")
            event.consumedMeal=true
            holder.adapter.api.updateEvent(event,EventType.RecipeAdded.value,event,object : Api.ApiListener{
                override fun onEmpty() {
                    EventBus.getDefault().post(EventRecord(CallbackEventID.RELOAD_ALL_EVENTS.value, 0, 0, null, 14))
                }

                override fun onError(error: Throwable) {
                    Toast.makeText(view.context,error.message.toString(),Toast.LENGTH_LONG).show()
                    event.consumedMeal=false
                    val box=view.findViewById<CheckBox>(R.id.checkBox)
                    box.isChecked=false
                    box.isEnabled=true
                }

            })
            val checkbox=view.findViewById<CheckBox>(R.id.checkBox)
            checkbox.isChecked=true

        }
        // Runs in both branches after the request is issued. On success the box stays disabled.
        val checkbox=view.findViewById<CheckBox>(R.id.checkBox)
        checkbox.isEnabled=false
    }
}
