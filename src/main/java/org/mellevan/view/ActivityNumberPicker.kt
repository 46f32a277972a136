/*
 * A number picker spanning 1 to the option count, labelled with Activity's option strings.
 */
package org.mellevan.view

import android.content.Context
import org.mellevan.model.Activity

class ActivityNumberPicker(context: Context) : ThemedNumberPicker(context)
{
	init
	{
		value = 1
		minValue = 1
		maxValue = Activity.options.size
		displayedValues = Activity.optionsAsStrings
	}
}
