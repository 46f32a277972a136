/*
 * Maps wire integers to GeneratedBySelf or GeneratedByOther; fromValue scans every entry and
 * returns null when none matches.
 */
package org.mellevan.model

public enum class ReferralType(val value: Int) {
    GeneratedBySelf(0),
    GeneratedByOther(1),
    ;

    public companion object {
        public fun fromValue(value: Int): org.mellevan.model.ReferralType? = values().firstOrNull { it.value == value }
    }
}
