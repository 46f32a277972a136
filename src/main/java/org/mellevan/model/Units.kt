/*
 * Maps unit systems to integer codes, and lookup by code falls back to Us for any code that
 * matches nothing.
 */
package org.mellevan.model

enum class Units(val value: Int) {
    Us(0),
    European(1),
    Australian(2);


    companion object {
        fun fromValue(value: Int) : Units
        {
            val allOptions = values()
            for (item in allOptions) {
                if(item.value == value) {
                    return item
                }
            }
            // For example, fromValue(5) matches nothing and returns Us, while Units[2] returns
            // Australian.
            return Units.Us
        }

        operator fun get(value: Int) = fromValue(value)
    }
}
