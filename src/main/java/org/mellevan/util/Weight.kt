/*
 * Holds a weight in grams and converts or formats it for a unit system, using 28.35 grams per
 * ounce for Units.Us.
 */
package org.mellevan.util

import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.view.ScreenContext

class Weight(val grams: Double) : ScreenContext {

    private fun unitLabel(unit: Units): String {
        val gramsLabel = session.context.resources.getString(R.string.g)
        val ouncesLabel = session.context.resources.getString(R.string.oz)
        return if (unit == Units.Us) ouncesLabel else gramsLabel
    }

    fun amountIn(unit: Units) = if (unit == Units.Us)
        grams / 28.35
    else grams

    /**
     * Rounds to whole units using the default locale. For example, 100 grams in Units.Us is 3.53,
     * printed as "4" followed by the ounce label.
     */
    fun formatAmount(unit: Units) =
        if (unit == Units.Us)
            String.format("%.0f%s", grams / 28.35, unitLabel(unit))
        else String.format("%.0f%s", grams, unitLabel(unit))

}
