/*
 * Maps wire integers to Unused or Used; fromValue returns null for unknown numbers such as 2.
 */
package org.mellevan.model

public enum class ReferralStatus(val value: Int) {
    Unused(0),
    Used(1),
    ;

    public companion object {
        public fun fromValue(value: Int): org.mellevan.model.ReferralStatus? = values().firstOrNull { it.value == value }
    }
}
