/*
 * Stores a height in centimeters and derives feet and inches for US display, while other unit
 * systems show centimeters with a localized suffix from resources.
 */
package org.mellevan.util

import kotlin.math.floor
import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.view.ScreenContext

class Height(val centimeters: Double) : ScreenContext {

    /**
     * Both values are floored, so 180 cm gives 70.87 in, feet 5 and inches 10, shown as 5' 10".
     */
    val feet get() = floor(centimeters / 2.54 / 12.0)
    val inches get() = floor(centimeters / 2.54 - feet * 12.0)

    /**
     * Converts with 30.48 cm per foot and 2.54 cm per inch, so (5, 10) gives 177.8 cm.
     */
    constructor(feet: Int, inches: Int) : this(((feet * 30.48) + (inches * 2.54)))
    constructor(centimeters: Int) : this(centimeters.toDouble())

    companion object {
        fun fromCentimeters(centimeters: Int) = Height(centimeters.toDouble())
    }

    fun getHeightIn(units: Units): Double {
        return when (units) {
            Units.Us -> centimeters / 2.54
            else -> centimeters
        }
    }
    
    fun formatHeight(units: Units): String {
        return when (units) {
            Units.Us -> {
                return "%.0f' %.0f\"".format(feet, inches)
            }
            else -> {
                val cm = session.context.resources.getString(R.string.cm)
                return "%.0f %s".format(centimeters, if(units == Units.Us) "" else cm)
            }
        }
    }
}

// the form the height picker calls
fun Height.Companion.fromFeet(feet: Int) = Height(feet = feet, inches = 0)
