/*
 * Formats a liter amount for display with two decimals and a localized unit label, converting to
 * US fluid ounces at 33.814 per liter for Units.Us.
 */
package org.mellevan.util

import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.view.ScreenContext

class Volume(private val liters: Double) : ScreenContext {
    fun formatVolume(units: Units): String {
        fun value(): Double {
            return if (units == Units.Us)
                liters * 33.814
            else
                liters
        }
        val unit =
                if (units == Units.Us)
                    session.context.resources.getString(R.string.floz)
                else
                    session.context.resources.getString(R.string.l)

        // For example, 0.5 liters in Us gives "16.91" followed by the floz string.
        return String.format("%.2f %s", value(), unit)
    }
}
