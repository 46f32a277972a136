/*
 * Lets the user split daily calories between protein, carbs and fat using three sliders. Each
 * slider change writes its percentage into the working macros and recomputes grams from the
 * profile's daily calories. The sliders are then refreshed and their percentages summed. The total
 * is shown green only at exactly 100 and red otherwise, and that flag is passed to the listener.
 */
package org.mellevan.view

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.model.Macros
import org.mellevan.model.Profile
import org.mellevan.model.FACTORY
import org.mellevan.model.calculate
import org.mellevan.model.macros
import org.mellevan.model.summary

class EditMacrosView : ConstraintLayout, MacrosSliderView.SliderListener {

    private val profile: Profile
    /**
     * Starts as a copy of the profile's macros; getMacros returns this working object, whose
     * percent fields the sliders overwrite.
     */
    private var macros: Macros
    private var listener: ((Boolean) -> Unit)? = null

    constructor(profile: Profile, context: Context) : super(context) {
        this.profile = profile
        macros = profile.summary.macros.copy()

        inflate(context, R.layout.edit_macros_view, this)

        findViewById<MacrosSliderView>(R.id.fatMacrosSlider).setListener(this)
        findViewById<MacrosSliderView>(R.id.proteinMacrosSlider).setListener(this)
        findViewById<MacrosSliderView>(R.id.carbsMacrosSlider).setListener(this)
        // The first total is drawn here, before any listener can be set, so this initial check is
        // not reported.
        updateTotals()
    }

    private fun updateTotals() {
        // calculate turns the current percentages and dailyCalories into grams and percents, and
        // these are pushed into each slider with the profile's units.
        val defaults = Macros.FACTORY
            .calculate(profile.dailyCalories, macros.percent)
        findViewById<MacrosSliderView>(R.id.proteinMacrosSlider).updateValue(defaults.grams.protein, defaults.percent.protein, profile.units)
        findViewById<MacrosSliderView>(R.id.carbsMacrosSlider).updateValue(defaults.grams.carbs, defaults.percent.carbs, profile.units)
        findViewById<MacrosSliderView>(R.id.fatMacrosSlider).updateValue(defaults.grams.fat, defaults.percent.fat, profile.units)

        // Summed from what the sliders now show, for example 30 + 40 + 30 gives 100, which is on
        // target.
        val total = findViewById<MacrosSliderView>(R.id.fatMacrosSlider).progressValue +
            findViewById<MacrosSliderView>(R.id.proteinMacrosSlider).progressValue +
            findViewById<MacrosSliderView>(R.id.carbsMacrosSlider).progressValue

        findViewById<TextView>(R.id.totalTextView).text = String.format("%.0f%%", total)

        // The split is only valid when the percentages add up to exactly 100
        val onTarget = total == 100.0
        findViewById<TextView>(R.id.totalTextView).background = ContextCompat.getDrawable(
            context,
            if(onTarget) {
                R.drawable.tammyfit_view_green
            } else R.drawable.tammyfit_view_red
        )

        listener?.also {
            // Called on every recalculation, not only when the on-target state changes.
            it.invoke(onTarget)
        }
    }

    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun getMacros(): Macros {
        return macros
    }

    fun onSliderChanged(view: MacrosSliderView) {
        // The slider is identified by identity against the three ids, and only the matching
        // percent field is updated before totals are recomputed.
        when(view) {
            findViewById<MacrosSliderView>(R.id.proteinMacrosSlider) -> macros.percent.protein = view.progressValue
            findViewById<MacrosSliderView>(R.id.carbsMacrosSlider) -> macros.percent.carbs = view.progressValue
            findViewById<MacrosSliderView>(R.id.fatMacrosSlider) -> macros.percent.fat = view.progressValue
        }

        updateTotals()
    }
}
