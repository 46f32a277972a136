/*
 * Gender choices keyed by an integer value, with localized labels read from session.context on
 * each toString call.
 */
package org.mellevan.model

import android.content.res.Resources
import org.mellevan.R
import org.mellevan.view.ScreenContext

enum class Gender(val value: Int) : ScreenContext {
    NoAnswer(0), Male(1), Female(2), Other(3);

    private val resources: Resources
        get() = session.context.resources

    override fun toString(): String {
        return when (this) {
            NoAnswer -> resources.getString(R.string.gender_no_answer)
            Male -> resources.getString(R.string.gender_male)
            Female -> resources.getString(R.string.gender_female)
            Other -> resources.getString(R.string.gender_other)
        }
    }

    companion object {
        /**
         * Returns null when no constant has the value, e.g. fromValue(7); get makes Gender[1]
         * return Male.
         */
        fun fromValue(value: Int) = values().find { it.value == value }
        operator fun get(value: Int) = fromValue(value)
        /**
         * Labels are built on each call, in declaration order.
         */
        fun getOptionsAsStrings() = values().map { it.toString() }.toTypedArray()
        fun getOptions() = values()
    }
}
