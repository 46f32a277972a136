/*
 * Holds a weight in kilograms and renders it in kilograms or pounds, converting at 2.205 pounds
 * per kilogram in both directions. fromPounds divides by the same factor, so a round trip returns
 * the input apart from floating-point rounding.
 */
package org.mellevan.util

import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.view.ScreenContext

class WeightValue(val kg: Double) : ScreenContext {
    constructor(kg: Int) : this(kg.toDouble())
    val lb: Double
        get() = kg * 2.205

    fun valueIn(units: Units): Double = if (units == Units.Us) lb else kg

    fun formatWithUnit(units: Units): String {
        fun unitLabel(): String {
            val lbUnits = session.context.resources.getString(R.string.lb)
            val kgUnits = session.context.resources.getString(R.string.kg)
            return if (units == Units.Us) lbUnits else kgUnits
        }
        val unit = unitLabel()
        return when(units) {
            // Whole numbers only: for example, 10 kg in Us prints "22" (22.05 rounded) plus the lb
            // label.
            Units.Us -> String.format("%.0f %s", lb, unit)
            else -> String.format("%.0f %s", kg, unit)
        }
    }

    fun formatValue(units: Units): String = when(units) {
        Units.Us -> String.format("%.0f", lb)
        else -> String.format("%.0f", kg)
    }

    companion object Factory {
        fun fromPounds(lb: Double) = WeightValue(lb / 2.205)
    }
}
