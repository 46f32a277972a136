/*
 * Number picker over Gender indices 0 to size-1 with Gender labels; getGender maps the selected
 * index back.
 */
package org.mellevan.view

import android.content.Context
import org.mellevan.model.Gender

class GenderPicker(context: Context) : ThemedNumberPicker(context) {
    init {
        minValue = 0
        maxValue = Gender.getOptions().size - 1
        value = 0
        displayedValues = Gender.getOptionsAsStrings()
    }

    fun getGender(): Gender {
        return Gender.getOptions()[value]
    }
}
