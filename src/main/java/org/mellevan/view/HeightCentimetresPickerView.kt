/*
 * Single-wheel height picker whose steps are centimetres, or for Units.Us are read through
 * Height.fromFeet. The height property always speaks centimetres and converts to and from the
 * wheel's unit. The range runs from 0 to maximum_height_cm converted to units, and the wheel
 * starts at default_height_cm.
 */
package org.mellevan.view

import android.content.Context
import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.util.Height
import org.mellevan.util.fromFeet

class HeightCentimetresPickerView : ThemedNumberPicker {

    var height: Double
        get() {
            return when(units) {
                Units.Us -> Height
                    .fromFeet(value)
                    .centimeters
                else -> value.toDouble()
            }
        }
        set(value) {
            // The setter converts centimetres to the picker's unit and truncates with toInt, so
            // fractions of a step are dropped.
            this.value = Height(value)
                .getHeightIn(units)
                .toInt()
        }
    private val units: Units

    constructor(context: Context, units: Units) : super(context) {
        this.units = units
        minValue = 0
        maxValue = Height(resources.getInteger(R.integer.maximum_height_cm))
            .getHeightIn(units).toInt()
        value = Height(resources.getInteger(R.integer.default_height_cm))
            .getHeightIn(units).toInt()
        // Builds one label per step, interpreting each step the same way the height getter does,
        // so the text matches the value read back.
        displayedValues = (minValue..maxValue).map {
            when (units) {
                Units.Us -> Height.fromFeet(it).formatHeight(units)
                else -> Height(it.toDouble()).formatHeight(units)
            }
        }.toTypedArray()
        wrapSelectorWheel = false
    }
}
