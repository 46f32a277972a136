/*
 * Maps four activity levels to integer codes and localized labels, and finds a level from its
 * code; labels are read through session resources on every toString call.
 */
package org.mellevan.model

import android.content.res.Resources
import org.mellevan.R
import org.mellevan.view.ScreenContext

enum class Activity private constructor(val value: Int) :
    ScreenContext {
    NotActive(1),
    SlightlyActive (2),
    Active (3),
    VeryActive (4);

    val resources: Resources
        get() = session.context.resources

    override fun toString(): String {
        return when (this) {
            NotActive -> resources.getString(R.string.activity_level_not_active)
            SlightlyActive -> resources.getString(R.string.activity_level_slightly_active)
            Active -> resources.getString(R.string.activity_level_active)
            VeryActive -> resources.getString(R.string.activity_level_very_active)
        }
    }

    companion object {
        val options = values()
        /**
         * Built once when the companion first initializes, by calling toString on each option, so
         * session resources must be reachable then and later locale changes never show here.
         */
        val optionsAsStrings: Array<String> = options.map {
            it.toString()
        }.toTypedArray()

        operator fun get(value: Int) = findByValue(value)

        /**
         * Linear scan; a code with no match, such as 5, gives null.
         */
        fun findByValue(value: Int) : Activity? {
            values().forEach { role ->
                if (role.value == value) {
                    return role
                }
            }
            return null
        }
    }
}
