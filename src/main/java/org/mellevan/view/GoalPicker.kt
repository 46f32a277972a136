/*
 * Number picker over goals using positions 1 to Goal count, labelled by Goal.labels and starting
 * at 1.
 */
package org.mellevan.view

import android.content.Context
import org.mellevan.model.Goal

class GoalPicker(context: Context) : ThemedNumberPicker(context) {
    init {
        value = 1
        minValue = 1
        maxValue = Goal.options.size
        displayedValues = Goal.optionsAsStrings
    }
}
