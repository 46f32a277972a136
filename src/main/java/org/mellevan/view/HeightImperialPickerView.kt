/*
 * Picks height as whole feet from 0 to 7 and inches from 0 to 11, shown as labels like 5' and 3".
 * The height property reports centimetres via Height(feet, inches). Setting it splits a centimetre
 * value back into feet and inches. The default is 5'0".
 */
package org.mellevan.view

import android.content.Context
import android.widget.NumberPicker
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.util.Height

class HeightImperialPickerView(context: Context) : ConstraintLayout(context) {

    var height: Double
        get() = Height(
            feet = findViewById<NumberPicker>(R.id.feetPicker).value,
            inches = findViewById<NumberPicker>(R.id.inchesPicker).value
        ).centimeters
        set(centimeters) {
            val height = Height(centimeters)
            // toInt truncates, so a conversion giving 7.9 inches shows 7.
            findViewById<NumberPicker>(R.id.feetPicker).value = height.feet.toInt()
            findViewById<NumberPicker>(R.id.inchesPicker).value = height.inches.toInt()
        }

    init {
        inflate(context, R.layout.imperial_height_picker, this)

        findViewById<NumberPicker>(R.id.feetPicker).also {
            it.minValue = 0
            // Wrapping is turned off below, so NumberPicker clamps values past 7 feet to the
            // maximum instead of wrapping them.
            it.maxValue = 7
            it.value = 5
            it.wrapSelectorWheel = false
            it.displayedValues = (it.minValue..it.maxValue).map {
                // The inner it is the step number, which shadows the picker it in this lambda.
                String.format("%d'", it)
            }.toTypedArray()
        }

        findViewById<NumberPicker>(R.id.inchesPicker).also {
            it.minValue = 0
            it.maxValue = 11
            it.value = 0
            it.wrapSelectorWheel = false
            it.displayedValues = (it.minValue..it.maxValue).map {
                String.format("%d\"", it)
            }.toTypedArray()
        }
    }
}
