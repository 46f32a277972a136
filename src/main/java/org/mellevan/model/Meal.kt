/*
 * Meal slots in day order, each with a fixed English value string and a localized title from
 * getTitle.
 */
package org.mellevan.model

import android.content.res.Resources
import org.mellevan.R
import org.mellevan.view.ScreenContext

enum class Meal(val value: String) : ScreenContext {
    Breakfast("Breakfast"),
    MorningSnack("Morning Snack"),
    Lunch("Lunch"),
    AfternoonSnack("Afternoon Snack"),
    Dinner("Dinner"),
    Dessert("Dessert");

    val resources: Resources
        get() = session.context.resources

    /**
     * Reads resources through session.context on each call; toString is not overridden, so it
     * yields the constant name such as MorningSnack, not the title.
     */
    fun getTitle(): String {
        return when (this) {
            Breakfast -> resources.getString(R.string.breakfast)
            MorningSnack -> resources.getString(R.string.morning_snack)
            Lunch -> resources.getString(R.string.lunch)
            AfternoonSnack -> resources.getString(R.string.afternoon_snack)
            Dinner -> resources.getString(R.string.dinner)
            Dessert -> resources.getString(R.string.dessert)
        }
    }

    companion object {
        val options = values()
    }
}
