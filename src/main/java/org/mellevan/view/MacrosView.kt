/*
 * Shows a daily energy figure with its unit, and a protein, carbohydrate and fat breakdown as
 * three rows and a circle chart. setProfile derives the breakdown from a profile and hands it to
 * showMacros, which fills every part and then hides the values that are zero.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.macros_view.view.*
import org.mellevan.R
import org.mellevan.model.Macros
import org.mellevan.model.Profile
import org.mellevan.model.Units
import org.mellevan.model.summary
import org.mellevan.util.Energy

class MacrosView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.macros_view, this)
        // Draws an empty state at construction with zero calories, so the energy figure starts out
        // invisible.
        showMacros(Macros(), 0, Units.Us, true)
    }

    fun setProfile(profile: Profile, animate: Boolean = true) {
        showMacros(profile.summary(), profile.dailyCalories, profile.units, animate)
    }

    fun showMacros(macros: Macros, calories: Int, units: Units, animate: Boolean) {

        val energy = Energy(kilocalories = calories)

        // Rounds to a whole number, e.g. 1849.6 shows as 1850.
        energyTextView.text = String.format("%.0f", energy.getEnergyIn(units))
        unitsTextView.text = energy.getUnitSymbol(units)

        proteinMacros.setValue(macros.grams.protein, macros.percent.protein, units)
        carbohydratesMacros.setValue(macros.grams.carbohydrates, macros.percent.carbohydrates, units)
        fatMacros.setValue(macros.grams.fat, macros.percent.fat, units)

        macrosCircle.animateProgress(macros, animate)

        // INVISIBLE rather than GONE keeps each hidden item's space, so the layout doesn't shift
        // when a value drops to zero.
        energyTextView.visibility = if (energy.kilocalories == 0.0) INVISIBLE else VISIBLE

        proteinMacros.visibility = if (macros.grams.protein == 0.0) INVISIBLE else VISIBLE
        carbohydratesMacros.visibility = if (macros.grams.carbohydrates == 0.0) INVISIBLE else VISIBLE
        fatMacros.visibility = if (macros.grams.fat == 0.0) INVISIBLE else VISIBLE
    }


}
