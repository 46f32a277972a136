/*
 * Lists one meal's diary entries for a date beside that day's food plan suggestions. The meal name
 * comes from a styled attribute read into addMealTextView at construction. It is both the filter
 * for events and the name sent when add is tapped. Each events change builds a fresh adapter and
 * adds plan rows only when a plan day can be found.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.meals_diary_view.view.*
import org.mellevan.R
import org.mellevan.diary.AttrStyleables
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.diary.MealDiaryAdapter
import org.mellevan.model.Event
import org.mellevan.model.FoodPlan
import org.mellevan.util.dayOfWeekNumber
import org.mellevan.util.differenceBetweenWeeks
import org.mellevan.util.isInFuture
import org.mellevan.util.startOfDay
import java.util.Date

class MealsDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext {

    init {
        inflate(context, R.layout.meals_diary_view, this)

        // Reads the text at tap time; without a listener the tap does nothing.
        addItemButton.setOnClickListener {
            addMealListener?.onAddMeal(addMealTextView.text.toString())
        }

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.MealsDiaryView,
                0, 0)

        try {
            // A missing attribute leaves the name empty, which makes onEventsChanged skip all its
            // work.
            val addMealHint = typedArray.getString(AttrStyleables.secondIndex) ?: ""
            addMealTextView.text = addMealHint
        } finally {
            typedArray.recycle()
        }
    }

    interface OnAddMealListener {
        fun onAddMeal(mealName: String)
    }

    var addMealListener: OnAddMealListener? = null


    override fun onEventsChanged(date: Date, events: List<Event>) {

        val foodPlanStart = session.profile.foodplanStarted
        val foodPlan: FoodPlan? = session.profile.foodplanId?.let { content.getFoodPlan(it) }


        val mealName = addMealTextView.text.toString()
        if (mealName.isNotEmpty()) {
            // A new adapter and layout manager on each call drop whatever the previous date
            // showed.
            val adapter = MealDiaryAdapter(date, mealName)

            // Matching on the meal name is exact and case-sensitive.
            val items = events.filter { it.mealName == mealName }

            mealRecyclerView.layoutManager = LinearLayoutManager(context)

            mealRecyclerView.isNestedScrollingEnabled = true

            mealRecyclerView.adapter = adapter

            adapter.setEvents(items)

            // Future dates hide the add button without keeping its space.
            addItemButton.visibility = if (isInFuture(date)) GONE else VISIBLE



            foodPlan?.let {

                foodPlanStart?.let {

                    // Plan rows appear only for dates after the start-of-day of the plan's start.
                    if (startOfDay(foodPlanStart).before(date)) {

                        try {
                            // The week is worked out from the shown date, so each shown date uses
                            // its own week of the plan.
                            val week = differenceBetweenWeeks(date, date, foodPlanStart, false)
                            val dayNumber = dayOfWeekNumber(date)

                            Log.d("MEAL_DIARY", "week $week day $dayNumber")
                            // A week or day index outside the plan throws and is caught below, so
                            // the adapter shows the logged events without plan rows.
                            val foodPlanDay = foodPlan.weeks[week].days[dayNumber]

                            adapter.setPlan(foodPlanDay)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }


}
