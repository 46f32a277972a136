/*
 * A diary panel holding carbs, protein and fat totals views. It forwards every events change for a
 * date to all three, and it lets callers switch only the fat view's event bus registration.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Date
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event

class TotalsDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback {

    init {
        inflate(context, R.layout.totals_diary_view, this)
    }

    /**
     * The same date and events list go to each totals view, and each one computes its own figure.
     */
    override fun onEventsChanged(date: Date, events: List<Event>) {
        findViewById<TotalsView>(R.id.carbsView).onEventsChanged(date, events)
        findViewById<TotalsView>(R.id.proteinView).onEventsChanged(date, events)
        findViewById<TotalsView>(R.id.fatView).onEventsChanged(date, events)
    }

    /**
     * This registers the fat view with the event bus. The carbs and protein views are left as they
     * are.
     */
    fun resetFatView(){
        findViewById<TotalsView>(R.id.fatView).registerEventBus()
    }

    /**
     * This unregisters the fat view from the event bus. The other two views are not touched.
     */
    fun refreshFatView(){
        findViewById<TotalsView>(R.id.fatView).unregisterEventBus()
    }
}
