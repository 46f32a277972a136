/*
 * Fills a diary header for one date. When the profile's plan id matches a plan in the content, it
 * shows the plan's image, its name with a week number, and the weekday. It then sums the consumed
 * calories and reports them against the daily target.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.meal_plan_diary_view.view.*
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event
import org.mellevan.util.Energy
import org.mellevan.util.differenceInWeeks
import org.mellevan.util.foodPlanImage
import org.mellevan.util.setSecureImage
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MealPlanDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext {

    init {
        inflate(context, R.layout.meal_plan_diary_view, this)

    }

    override fun onEventsChanged(date: Date, events: List<Event>) {
        // A profile with no start date is treated as starting now.
        val foodPlanStart = session.profile.foodplanStarted ?: Date()

        val foodPlan = content.foodPlans.firstOrNull {
            it.id == session.profile.foodplanId
        }


        // With no matching plan, the image, week line and weekday are left as they were.
        foodPlan?.let {

            imageView.setSecureImage(foodPlanImage(it))
            suggestedTextView.text = String.format("%s - WEEK %d", foodPlan.name,
                    differenceInWeeks(Date(), date, foodPlanStart))

            titleTextView.text =
                    Calendar.getInstance().also {
                        it.time = date
                    }.get(Calendar.DAY_OF_WEEK).let {
                        // Calendar numbers days from 1 for Sunday to 7 for Saturday, in the
                        // device's default time zone.
                        when (it) {

                            1 -> "Sunday"
                            2 -> "Monday"
                            3 -> "Tuesday"
                            4 -> "Wednesday"
                            5 -> "Thursday"
                            6 -> "Friday"
                            7 -> "Saturday"
                            else -> ""
                        }
                    }
        }

        val units = session.profile.units
        val dailyCalories = Energy(session.profile.dailyCalories)


        // Only events whose consumedMeal is exactly true count; events with false or null are
        // skipped.
        val totalCalories = Energy(events.filter { it.consumedMeal == true }.sumBy { it.calories!! })

        val remaining = Energy(kilocalories = dailyCalories.kilocalories - totalCalories.kilocalories)

        // E.g. a 2000 target with 2300 consumed leaves -300 and picks the over text; 1500 consumed
        // leaves 500 and picks under.
        val description = when {
            remaining.kilocalories == 0.0 -> "exactly"
            remaining.kilocalories < 0 -> resources.getString(R.string.over)
            else -> resources.getString(R.string.under)
        }

        // Values are converted to the profile's units and cut to whole numbers by toInt, so 499.9
        // shows as 499.
        energyTextView.text = String.format(resources.getString(R.string.today_energy),
                totalCalories.getEnergyUnitName(units).toLowerCase(Locale.getDefault()),
                totalCalories.getEnergyIn(units).toInt(),
                remaining.getEnergyIn(units).toInt(),
                description,
                dailyCalories.getEnergyIn(units).toInt())
    }


}
