/*
 * Lets the user pick an integer weight in the given units and reports it in kilograms. The
 * picker's value is in pounds for Us units and kilograms otherwise. Each position is labelled with
 * its formatted weight.
 */
package org.mellevan.view

import android.content.Context
import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.util.WeightValue

/**
 * A number picker for weight.
 */
class WeightPicker(context: Context, private val units: Units) :
    ThemedNumberPicker(context) {


  var weightValue: Double
    get() = if (units == Units.Us) {
      WeightValue.fromPounds(value.toDouble()).kg
    } else {
      value.toDouble()
    }
    set(weight) {
      // toInt truncates, so a converted weight of 70.9 selects 70.
      value = WeightValue(weight).valueIn(units)
          .toInt()
    }

  init {
    minValue = 0
    maxValue = WeightValue(
        resources.getInteger(
            R.integer.maximum_weight_kg
        ).toDouble()
    ).valueIn(
        units
    )
        .toInt()
    value = WeightValue(
        resources.getInteger(
            R.integer.default_weight_kg
        ).toDouble()
    ).valueIn(
        units
    )
        .toInt()
    // Built from the range set just above, so it has exactly maxValue - minValue + 1 labels, which
    // NumberPicker needs to cover every position.
    displayedValues = (minValue..maxValue).map { weight ->
      when (units){
        Units.Us -> WeightValue.fromPounds(weight.toDouble())
        else -> WeightValue(weight.toDouble())
      }.formatWithUnit(units)
    }.toTypedArray()
    wrapSelectorWheel = false
  }
}
