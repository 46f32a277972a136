/*
 * Shows one day's nutrition totals in one of three modes chosen by an XML attribute: carbs against
 * an energy target, protein with a water-glass count, or fat with a step count. The diary pushes
 * events through onEventsChanged, which records the date and recomputes every label and progress
 * bar from consumed meals and the profile targets. Step data arrives separately as a sticky
 * PickerState on EventBus. It is either read directly during a fat refresh or delivered to
 * onStepsListener once registerEventBus has been called. Both paths call updateSteps only when the
 * stored date is today, or is in the past and the picker is fixed.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mellevan.R
import org.mellevan.diary.AttrStyleables
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.diary.DiaryFragment
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.Macros
import org.mellevan.model.calculateTargets
import org.mellevan.model.macros
import org.mellevan.model.nutrition
import org.mellevan.model.ratio
import org.mellevan.referrals.formatDistance
import org.mellevan.util.Energy
import org.mellevan.util.Volume
import org.mellevan.util.Weight
import org.mellevan.util.isInPast
import org.mellevan.util.isToday
import java.util.Date
import java.util.Locale

class TotalsView constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext {

    /**
     * Day of the last events passed to onEventsChanged; it stays null until then, which keeps step
     * updates from running.
     */
    private var date: Date? = null

    /**
     * Fixed after init from the layout attribute; it decides which branch of updateTotals runs and
     * which round progress colour is used.
     */
    private var displayType: Type = Type.Carbs

    init {
        // Inflation must come before every findViewById below.
        inflate(context, R.layout.totals_view, this)

        context.theme.obtainStyledAttributes(attrs, R.styleable.TotalsView, 0, 0).apply {
            try {
                // The index follows declaration order, which matches each constant's value; a
                // missing attribute reads 0 and gives Carbs.
                displayType = Type.values()[getInt(AttrStyleables.thirdIndex, 0)]
            } finally {
                // The TypedArray is recycled even if reading the attribute fails.
                recycle()
            }
        }
        findViewById<ProgressBarView>(R.id.progressBar).apply {
            colorRes = R.color.tammyfit_green
        }
        findViewById<RoundProgressView>(R.id.roundProgressView).apply {
            progressColor = (
                when (displayType) {
                    Type.Protein -> R.color.tammyfit_blue
                    Type.Fat -> R.color.tammyfit_pastel_red
                    else -> R.color.tammyfit_green
                }
            )
        }
        // With no events and no date yet, this fills in the targets with zero totals and skips the
        // step update.
        updateTotals(null)
    }

    /**
     * Recomputes every label for the current mode. A null list sums to zero, only events with
     * consumedMeal true are counted, and null nutrient fields add 0.
     */
    private fun updateTotals(events: List<Event>?) {
        val target = session.profile.nutrition.macros.copy()
        // Gram targets per macro come from the calorie target split by the profile's ratio.
        val targetMacros = Macros.calculateTargets(session.profile.calorieTarget, target.ratio)

        when (displayType) {
            Type.Carbs -> {

                val energyTarget = Energy(session.profile.calorieTarget.toDouble())
                val weightTarget = Weight(targetMacros.grams.carbs)


                val meals = events?.filter { it.consumedMeal == true }
                var carbs = 0.0
                var energy = 0.0
                meals?.forEach {
                    energy += (it.calories ?: 0)
                    carbs += (it.carbohydrates ?: 0)
                }

                val foodEnergy = Energy(energy)
                val foodCarbs = Weight(carbs)
                // Round progress is the energy fraction: 1000 kcal eaten of a 2000 target gives
                // 0.5, and it goes above 1 once the target is passed.
                val percentage = foodEnergy.kilocalories / energyTarget.kilocalories

                findViewById<RoundProgressView>(R.id.roundProgressView).progress = (
                    percentage.toFloat()
                )

                findViewById<ProgressBarView>(R.id.progressBar).progress = (
                    (foodCarbs.grams / weightTarget.grams).toFloat()
                )


                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.icon_energy)

                findViewById<TextView>(R.id.targetTextView).text =
                    foodCarbs.amountIn(session.profile.units).toInt().toString() + "/" + weightTarget.formatAmount(
                        session.profile.units
                    )

                findViewById<TextView>(R.id.targetDetailTextView).text = "(" + "%.1f".format(
                    Locale.US,
                    percentage * 100
                ).toDouble() + "%)"

                findViewById<TextView>(R.id.targetEnergyTextView).text =
                    energyTarget.formatEnergy(session.profile.units).toString()
                findViewById<TextView>(R.id.energyTextView).text =
                    foodEnergy.getEnergyIn(session.profile.units).toInt().toString()
                findViewById<TextView>(R.id.measureTextView).text = "Carbs"
            }
            Type.Protein -> {

                val weight = Weight(targetMacros.grams.protein)

                // Only the first water event's cups are used; later water events are not added.
                val cups = events?.firstOrNull { it.eventType == EventType.WaterConsumed }?.cups

                val water: Int = if (cups == null) 0 else cups

                val meals = events?.filter { it.consumedMeal == true }
                var protein = 0.0

                meals?.forEach {
                    protein += (it.protein ?: 0)
                }

                val foodProtein = Weight(protein)
                val percentage = foodProtein.grams / weight.grams
                // Each cup counts as 0.25 of a Volume, so 4 cups give Volume(1.0) and a round
                // progress of 4 / 8 = 0.5.
                val waterVolume = Volume(0.25 * water)


                // in this mode the round progress shows the water intake out of 8 glasses
                findViewById<RoundProgressView>(R.id.roundProgressView).progress = (water.toDouble() / 8).toFloat()
                findViewById<ProgressBarView>(R.id.progressBar).progress = (
                    percentage.toFloat()
                )

                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.icon_water)

                findViewById<TextView>(R.id.energyTextView).text =
                    water.toString()
                findViewById<TextView>(R.id.targetEnergyTextView).text =
                    "8 glasses"
                findViewById<TextView>(R.id.targetDetailTextView).text = "(${
                    waterVolume.formatVolume(
                        session.profile.units
                    )
                })"

                findViewById<TextView>(R.id.targetTextView).text =
                    foodProtein.amountIn(session.profile.units).toInt().toString() + "/" + weight.formatAmount(
                        session.profile.units
                    )
                findViewById<TextView>(R.id.measureTextView).text = "Protein"
            }
            Type.Fat -> {

                val weight = Weight(targetMacros.grams.fat)

                val meals = events?.filter { it.consumedMeal == true }
                var fat = 0.0
                meals?.forEach {
                    fat += (it.fat ?: 0)
                }
                val foodFat = Weight(fat)
                val percentage = foodFat.grams / weight.grams

                // in this mode the round progress shows the steps, filled in by updateSteps
                findViewById<RoundProgressView>(R.id.roundProgressView).progress = 0F
                findViewById<ProgressBarView>(R.id.progressBar).progress = (
                    percentage.toFloat()
                )

                findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.icon_steps)

                findViewById<TextView>(R.id.energyTextView).text =
                    "0"
                // A profile without a steps target falls back to 10000.
                val target = session.profile.stepsTarget ?: 10000
                val stepsTarget = target.toBigDecimal()

                findViewById<TextView>(R.id.targetEnergyTextView).text =
                    stepsTarget.toString() + " steps"
                findViewById<TextView>(R.id.targetDetailTextView).text = "(${
                    String.formatDistance(0f, session.profile.units)
                })"

                findViewById<TextView>(R.id.targetTextView).text =
                    foodFat.amountIn(session.profile.units).toInt().toString() + "/" + weight.formatAmount(
                        session.profile.units
                    )
                findViewById<TextView>(R.id.measureTextView).text = "Fat"

                // Reads the latest sticky PickerState without subscribing, so a fat refresh
                // restores the steps that the zeroed labels above would otherwise drop. The
                // conditions match onStepsListener, except that this path also needs a non-null
                // state.
                val pickerState = EventBus.getDefault().getStickyEvent(DiaryFragment.PickerState::class.java)
                if (pickerState != null &&
                    pickerState.isFixed &&
                    date?.isInPast() == true
                ) {
                    updateSteps(pickerState.weight)
                } else if (pickerState != null &&
                    date?.isToday() == true
                ) {
                    updateSteps(pickerState.weight)
                }
            }
        }
    }

    /**
     * Sets the round progress to amount over the steps target, so 5000 of the default 10000 gives
     * 0.5, and shows the amount and its formatted distance. Any exception is printed, and labels
     * not yet set keep their old text.
     */
    private fun updateSteps(amount: Float) {
        try {
            val target = session.profile.stepsTarget ?: 10000
            val stepsTarget = target.toFloat()
            findViewById<RoundProgressView>(R.id.roundProgressView).progress = amount / stepsTarget
            findViewById<TextView>(R.id.energyTextView).text = amount.toString()
            findViewById<TextView>(R.id.targetDetailTextView).text = "(${
                String.formatDistance(amount, session.profile.units)
            })"

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Declaration order matters because init picks a constant by index.
     */
    enum class Type(val value: Int) {
        Carbs(0),
        Fat(1),
        Protein(2);
    }

    override fun onEventsChanged(date: Date, events: List<Event>) {
        // The date must be stored before updateTotals runs, because its fat branch checks it to
        // decide on steps.
        this.date = date
        // Posted as a plain, non-sticky event, so only subscribers registered at this moment
        // receive it.
        EventBus.getDefault().post(DateEvent(date))
        updateTotals(events)
    }

    class DateEvent(val date: Date)

    fun registerEventBus() {
        /**
         * EventBus throws when an already registered subscriber registers again, so this check
         * lets the method be called repeatedly.
         */
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    fun unregisterEventBus() {
        // Guarded the same way, so calling this when not registered does nothing.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky delivery hands the last PickerState to this view as soon as it registers, and
     * MAIN_ORDERED queues the call on the main thread. Non-metric states hide the round progress
     * and its labels with INVISIBLE, which keeps their space in the layout, and skip the step
     * update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    fun onStepsListener(event: DiaryFragment.PickerState) {

        if (event.isMetric) {
            findViewById<ConstraintLayout>(R.id.roundProgressLayout).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.energyTextView).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.targetEnergyTextView).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.targetDetailTextView).visibility =
                View.VISIBLE

            if (event.isFixed && date?.isInPast() == true) {
                updateSteps(event.weight)
            } else if (date?.isToday() == true) {
                updateSteps(event.weight)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.roundProgressLayout).visibility =
                View.INVISIBLE
            findViewById<TextView>(R.id.energyTextView).visibility =
                View.INVISIBLE
            findViewById<TextView>(R.id.targetEnergyTextView).visibility =
                View.INVISIBLE
            findViewById<TextView>(R.id.targetDetailTextView).visibility =
                View.INVISIBLE
        }
    }

}
