/*
 * Wraps an energy amount stored in kilocalories and converts or formats it per unit system:
 * Australian units show kilojoules (factor 4.184), all others kilocalories. Labels come from
 * string resources through the session's context.
 */
package org.mellevan.util

import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.view.ScreenContext

class Energy(val kilocalories: Double) : ScreenContext {

    constructor(kilocalories: Int) : this(kilocalories.toDouble())
    constructor(kilocalories: Float) : this(kilocalories.toDouble())

    companion object {

        // Divides by 4.184, the inverse of getEnergyIn, so 2092 kJ becomes 500.0 kcal.
        fun fromKilojoules(kilojoules: Int): Energy {
            val kilocalories = (kilojoules.toDouble() / 4.184)
            return Energy(kilocalories)
        }
    }

    fun getEnergyIn(units: Units): Double {
        return when (units) {
            Units.Australian -> kilocalories * 4.184
            else -> kilocalories
        }
    }

    fun formatEnergy(units: Units): String {
        return when (units) {
            // Rounds to whole units with no decimals, so 500 kcal prints as 2092 followed by the
            // kJ symbol.
            Units.Australian -> "%.0f %s".format((kilocalories * 4.184), this.getUnitSymbol(units))
            else -> "%.0f %s".format(kilocalories, this.getUnitSymbol(units))
        }
    }

    fun getEnergyUnitName(units: Units): String {
        return if (units == Units.Australian) {
            session.context.resources.getString(R.string.kilojoules)
        } else {
            session.context.resources.getString(R.string.calories)
        }
    }
   
    fun getUnitSymbol(units: Units): String {
        return if (units == Units.Australian) {
            session.context.resources.getString(R.string.kj)
        } else {
            session.context.resources.getString(R.string.cal)
        }
    }
}
