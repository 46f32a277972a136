/*
 * Weight goals keyed by integer values starting at 1, so fromValue(0) returns null; labels come
 * from localized resources.
 */
package org.mellevan.model

import android.content.res.Resources
import org.mellevan.R
import org.mellevan.view.ScreenContext

enum class Goal(val value: Int) : ScreenContext {
    Maintain(1), Lose(2), Gain(3);

    val resources: Resources
        get() = session.context.resources

    override fun toString(): String {
        return when (this) {
            Lose -> resources.getString(R.string.goal_lose)
            Gain -> resources.getString(R.string.goal_gain)
            Maintain -> resources.getString(R.string.goal_maintain)
        }
    }

    companion object {
        fun fromValue(value: Int) = values().find { it.value == value }
        operator fun get(value: Int) = fromValue(value)
        val options = values()
        /**
         * Computed once when the companion is initialized, which calls toString and therefore
         * needs session.context at that moment; later resource changes are not reflected.
         */
        val optionsAsStrings = options.map { it.toString() }.toTypedArray()
    }
}
